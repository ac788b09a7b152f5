package SourceFile;

import java.awt.EventQueue;

/**
 * Counts the responses of the open evaluation in the background and shows the number in the info
 * box of the main screen.
 */
final class InfoBoxUpdateTask extends BackgroundTask {

    private final AbstractMainScreenPanel panel;

    InfoBoxUpdateTask(AbstractMainScreenPanel panel) {
        this.panel = panel;
    }

    @Override
    public void execute() {
        final AnswerCountLabel box = panel.infoBox;
        if (box == null || !AppContext.hasOpenEvaluation()) {
            return;
        }
        final int count = AppContext.getEvaluation().countByType(EvaluationSource.ALL);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                box.label.setText(count == 1 ? "1 Bewertung" : count + " Bewertungen");
                box.label.setVisible(box.showLabel);
            }
        });
    }

    @Override
    public String getName() {
        return "Bewertungen zählen";
    }

    /** Runs quietly; the count is not worth a progress dialog. */
    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }
}
