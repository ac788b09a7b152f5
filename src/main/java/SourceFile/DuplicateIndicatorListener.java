/*
 * Starts duplication of the selected indicators when the duplicate button fires, unless
 * view.copyText(true) returns true, in which case the handler stops at once.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DuplicateIndicatorListener implements ActionListener {
    private IndicatorView view;

    DuplicateIndicatorListener(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        }

        view.duplicateAction.duplicate();
    }
}
