package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Leitet Änderungen an Textfeldern an ein Ziel weiter.
 */
public final class DocumentChangeListener implements DocumentListener {
    private Refreshable target;
    private CsvDelimiterPanel panel;

    /**
     * Listener, der auf einen anderen Vorgang weiterleitet.
     *
     * @param panel  Startpunkt der Aktion
     * @param target Ziel
     */
    public DocumentChangeListener(CsvDelimiterPanel panel, Refreshable target) {
        this.panel = panel;
        this.target = target;
    }

    /**
     * All three kinds of document change trigger the same refresh7 on the target; the event itself
     * is not inspected.
     */
    @Override
    public final void insertUpdate(DocumentEvent e) {
        target.refresh7();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        target.refresh7();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        target.refresh7();
    }
}
