package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice between a count entered by the user and the registered participant numbers.
 */
public enum ParticipantCountMode {
    /* Enum constants. */
    ABSOLUT("Anzahl selbst festlegen."),
    PARTICIPANTS("Eingetragene TeilnehmerInnenzahlen verwenden.");

    /* Label to display. */
    private String label;

    ParticipantCountMode(String participantCountDelegate) {
        this.label = participantCountDelegate;
    }

    /* Overridden methods. */
    @Override
    public final String toString() {
        return this.label;
    }

    /* Static methods */
    public static List getAll() {
        // Returns the shared list itself; changes by a caller affect every later caller.
        return allModes;
    }

    /* Statics fields and initializers. */
    private static ArrayList allModes;

    /*
     * Collect all constants into the list of modes.
     */
    static {
        // Static blocks of an enum run after the constants are created, so values() is complete
        // here.
        allModes = new ArrayList();

        ParticipantCountMode[] allEnumSymbols = ParticipantCountMode.values();
        for (ParticipantCountMode nextMode : allEnumSymbols) {
            allModes.add(nextMode);
        }
    }
}
