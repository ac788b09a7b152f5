/*
 * Runs the given refresh action when Enter is typed, but only while the owner's building flag is
 * true.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OtherFieldEnterKeyListener extends KeyAdapter {

    private Refreshable action;
    private CorrectionPanel owner;

    OtherFieldEnterKeyListener(CorrectionPanel owner, Refreshable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        // keyTyped reports the Enter key as the '\n' character, so other keys are ignored.
        if (this.owner.building && event.getKeyChar() == '\n') {
            this.action.refresh7();
        }

    }
}
