package SourceFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Öffnet beim Auslösen einen Dialog mit dem Inhalt des Modells,
 * angehängt an das nächste Fenster oberhalb einer festen Component.
 */
final class DialogOpenListener implements ActionListener {

    /**
     * Die Componente, von der aus das Elternfenster gesucht wird.
     */
    private Component anchor;

    /**
     * Das Modell, das vor dem Anzeigen des Dialogs abgefragt wird,
     * um den Inhalt zu beziehen.
     */
    private Describable model;

    /**
     * Der Titel des Dialogs.
     */
    private String title;

    DialogOpenListener(Describable model, Component anchor, String title) {

        this.model = model;
        this.anchor = anchor;
        this.title = title;
    }

    /**
     * Schließt einen bereits offenen Dialog und zeigt den Inhalt
     * des Modells in einem neuen Dialog an.
     * @param event Wird nicht ausgewertet.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {

        // The model is read on every trigger, before the old dialog closes, so each new dialog
        // shows the current description.
        String content = this.model.getDescription();

        // Only one dialog is tracked, in the shared DialogUtils.currentDialog. The previous one is
        // closed before the field is overwritten, so no open dialog is left without a reference.
        if (DialogUtils.currentDialog != null) {
            DialogUtils.currentDialog.close();
        }

        // anchor must not be null. The instanceof checks are false for null, so getParent() would
        // throw.
        Component parent = this.anchor;

        // Zum nächsten umgebenden Fenster hochlaufen.
        while (
            !(parent instanceof Dialog)
            && !(parent instanceof Frame)
            && parent.getParent() != null) {

            parent = parent.getParent();
        }

        if (parent instanceof Frame) {
            DialogUtils.currentDialog = DialogUtils.openSizedDialog(this.title, content,
                    false, (Frame) parent, new Dimension(300, 500));
        } else if (parent instanceof Dialog) {
            DialogUtils.currentDialog =
                DialogUtils.openChildSizedDialog(
                    this.title, content,
                    false, (Dialog) parent, new Dimension(300, 500));
        } else {
            // No enclosing window was found, so a new JFrame serves as the owner.
            DialogUtils.currentDialog =
                DialogUtils.openSizedDialog(this.title, content, false,
                        new JFrame(), new Dimension(300, 500));
        }
    }
}
