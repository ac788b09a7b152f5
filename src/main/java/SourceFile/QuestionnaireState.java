package SourceFile;

import java.util.HashMap;
import java.util.List;

/**
 * Hält die Daten des Fragebogens für den Fluss innerhalb der Session.
 */
public final class QuestionnaireState {
    /**
     * Liste der Fragebogenelemente in der Anzeigereihenfolge
     */
    public List items;

    /**
     * Liste mit Bezügen zwischen den Elementen
     */
    private HashMap index;

    /**
     *  Konstruktor mit Initialisierung der Felder
     */
    public QuestionnaireState(List items, HashMap index) {
        // Stores the given list and map references as they are; nothing is copied.
        this.items = items;
        this.index = index;
    }
}
