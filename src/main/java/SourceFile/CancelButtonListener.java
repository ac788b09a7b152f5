package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Reagiert auf den Cancel-Button im Fortschritts-Dialog
 *
 */
final class CancelButtonListener implements ActionListener {
    /** der Dialog, zu dem dieser Listener gehört */
    private ProgressDialog2 owner;
    /** der Hintergrund-Task, der gerade läuft */
    private BackgroundTask task;
    /** der Button im Dialog, an dem dieser Listener hängt */
    private JButton button;
    
    CancelButtonListener(ProgressDialog2 owner, BackgroundTask task, JButton button) {
        this.owner= owner;
        this.task= task;
        this.button= button;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The task is asked to cancel first; the button is then disabled so further clicks send no
        // more cancel requests.
        task.cancel();
        button.setEnabled(false);
    }
}
