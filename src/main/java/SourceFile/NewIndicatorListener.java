/*
 * Opens the new-indicator dialog for the selected item, which must be an AbstractQuestionBlock or
 * the cast fails. beforeShow runs before the item is set and the dialog is shown, and the result
 * returns through IndicatorDialogCallback.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewIndicatorListener implements ActionListener {
    private IndicatorView view;

    NewIndicatorListener(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        } else if(view.getSelectedItem() == null) {
            return;
        }

        view.dialog2.beforeShow();
        view.dialog2.setQuestion((AbstractQuestionBlock) view.getSelectedItem());
        view.dialog2.setVisible(true);
    }
}
