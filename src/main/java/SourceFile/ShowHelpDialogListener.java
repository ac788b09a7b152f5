/*
 * Opens a 300 by 500 help window with HTML from the Describable, first closing the dialog recorded
 * in UiFactory.currentDialog and then recording the new one there.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class ShowHelpDialogListener implements ActionListener {
    private Describable helpSource;
    private Component component;
    private String title;

    ShowHelpDialogListener(final Describable source, final Component c,
            final String t) {
        this.helpSource = source;
        this.component = c;
        this.title = t;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The HTML is built anew on each click, so it reflects the state at that moment.
        String html = this.helpSource.describe();
        if (UiFactory.currentDialog != null) {
            UiFactory.currentDialog.closeDialog();
        }
        Component owner = this.component;
        // Walks up the parent chain to the nearest Dialog or Frame, stopping at the root component
        // if there is none.
        while (!(owner instanceof Dialog) && !(owner instanceof Frame) &&
                owner.getParent() != null) {
            owner = owner.getParent();
        }
        if (owner instanceof Frame) {
            UiFactory.currentDialog = UiFactory.openSizedDialog(
                    this.title,
                    html, false, (Frame) owner,
                    new Dimension(300, 500));
        } else if (owner instanceof Dialog) {
            // Under a dialog the help is opened through openNonModalDialog with that dialog as
            // owner.
            UiFactory.currentDialog = UiFactory.openNonModalDialog(this.title,
                    html, false, (Dialog) owner,
                    new Dimension(300, 500));
        } else {
            // With no window ancestor, a new JFrame serves as owner.
            UiFactory.currentDialog = UiFactory.openSizedDialog(
                    this.title, html, false, new JFrame(),
                    new Dimension(300, 500));
        }
    }
}
