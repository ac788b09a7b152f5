package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/**
 * Listener for the insert-all button.
 */
final class InsertAllListener implements ActionListener {

    /** The dialog. */
    private PointsRestrictorDialog dialog;

    /**
     * Ctor.
     *
     * @param dialog2 the dialog
     */
    InsertAllListener(final PointsRestrictorDialog dialog2) {
        dialog = dialog2;
    }

    /**
     * Insert all points. Values starting with 0 and continuing up to maxPoints inclusive, going in steps of
     * durationMs.
     *
     * @param arg0 the event that characterizes the action
     */
    @Override
    public final void actionPerformed(final ActionEvent arg0) {
        // The text is cleared first, so the full list replaces earlier input instead of being
        // added to it.
        dialog.textArea.setText("");
        // Counts from 0 to maxPoints inclusive in steps of durationMs; for example, max 3000 with
        // step 500 gives 7 lines. The step must be positive or the loop never ends.
        for (int i = 0; i <= this.dialog.model.maxPoints; i += this.dialog.model.question.durationMs) {
            try {
                dialog.textArea.append(dialog.model.format.valueToString(i));
                dialog.textArea.append("\n");
            } catch (ParseException e) {
                // ignore: Integer
            }
        }
        DialogUtils.scrollToTop(dialog.textArea);
    }
}
