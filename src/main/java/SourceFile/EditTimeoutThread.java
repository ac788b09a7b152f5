/*
 * Counts down an edit session, refreshing the editor's timer label about once per second until
 * endTime passes, then ends editing without validation and clears the editor's timer reference.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class EditTimeoutThread extends Thread {
    volatile long endTime;
    private AbstractModelEditor editor;

    EditTimeoutThread(AbstractModelEditor editor, int minutes) {
        this.editor = editor;
        endTime = System.currentTimeMillis() + minutes * 1000L * 60L;
    }

    @Override
    public final void run() {
        long timeDiff = endTime - System.currentTimeMillis();
        editor.timerLabel.setText("Verbleibende Zeit: " + Stuff.formatSeconds(timeDiff / 1000));
        while (timeDiff > 0) {
            try {
                sleep(Math.min(1000, timeDiff));
            } catch (InterruptedException ie) {
                // Do nothing on Exception
            }
            timeDiff = endTime - System.currentTimeMillis();
            editor.timerLabel.setText("Verbleibende Zeit: " + Stuff.formatSeconds(timeDiff / 1000));
        }
        // endTime is 0 only after stopTimer cancelled the countdown, and then the caller handles
        // the editing state itself, so stopEditing is skipped.
        if (endTime > 0) {
            editor.stopEditing(true);
        }
        editor.timer = null;
    }
}
