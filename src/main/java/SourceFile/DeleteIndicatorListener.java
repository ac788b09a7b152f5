/*
 * Runs the indicator view's delete action when its delete button fires; a true result from
 * view.copyText(true) ends the handler before anything is deleted.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteIndicatorListener implements ActionListener {
    private IndicatorView view;

    DeleteIndicatorListener(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        }

        view.deleteAction.delete();
    }
}
