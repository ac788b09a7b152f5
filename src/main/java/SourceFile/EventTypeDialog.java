/*
 * Dialog for creating a course type. An EventTypeEditPanel provides the input and is reset before
 * each display, and validate3 rejects input whose internal name already exists as a type in the
 * current evaluation.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog zum Anlegen von Veranstaltungstypen.
 */
public final class EventTypeDialog extends ZensusDialog {

    public EventTypeDialog() {
        super("Neuer Veranstaltungstyp anlegen");
        // Field initializers have already run, so eventTypePanel exists when buildLayout is
        // called.
        buildLayout();
    }
    /**
     * Panel zum Eingeben der Typdaten
     */
    public EventTypeEditPanel eventTypePanel = new EventTypeEditPanel();

    @Override
    public final JComponent createContent() {
        return eventTypePanel.getComponent();
    }

    @Override
    public final void beforeShow() {
        eventTypePanel.resetEditor();
    }

    @Override
    public final boolean validate3() {
        String name = eventTypePanel.createPartData().getInternalName();
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // Without a current evaluation there is no duplicate check, and validation passes.
        if (evaluation != null && CourseType.exists(name, evaluation)) {
            JOptionPane.showMessageDialog(this,
                "Ein Typ mit diesem Namen existiert bereits.", "Fehler",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public final String getDialogTitle() {
        return "Neuen Veranstaltungstyp anlegen";
    }

    @Override
    public final String getName() {
        return "Veranstaltunsgstyp anlegen";
    }
}
