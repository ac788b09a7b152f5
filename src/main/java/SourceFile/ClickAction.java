package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button action that hands the click to a handler set after construction; clicks before the
 * handler is set do nothing.
 */
final class ClickAction implements ActionListener {

    /** Does the work of the click. */
    ActionListener handler;

    @Override
    public void actionPerformed(ActionEvent e) {
        if (handler != null) {
            handler.actionPerformed(e);
        }
    }
}
