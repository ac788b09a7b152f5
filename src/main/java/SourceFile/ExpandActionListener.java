/*
 * Opens the text of an ExpandableTextView in a larger modal dialog and copies the dialog's text
 * back into the view's pane once the dialog is closed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ExpandActionListener implements ActionListener {

    private ExpandableTextView view;

    ExpandActionListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The dialog area is refilled on every click, so it always starts at the top with the
        // pane's current text and with the same editability as the pane.
        view.dialogTextArea.setText(view.textPane.getText());
        view.dialogTextArea.select(0, 0);
        view.dialogTextArea.setCaretPosition(0);
        view.dialogTextArea.setEditable(view.textPane.isEditable());
        JOptionPane.showMessageDialog(AppContext.getMainWindow(),
                view.dialogScrollPane, null, JOptionPane.PLAIN_MESSAGE);
        // showMessageDialog blocks until the dialog closes, so this read sees the user's edits;
        // the text is written back even when the pane is read-only.
        String text = view.dialogTextArea.getText();
        view.textPane.setText(text);
    }

}
