/*
 * Has the view's AddIndicatorAction build a new indicator from all currently selected items when
 * the button fires, unless view.copyText(true) returns true first.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveToIndicatorListener implements ActionListener {
    private IndicatorView view;

    MoveToIndicatorListener(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        }

        view.moveHandler.createIndicatorFromSelection(view.getSelectedItems());
    }
}
