/*
 * Refresh callback for the free-text points spinner. It converts the spinner value to the stored
 * integer form and saves it as the answer to the current question. It then clears the cached score
 * for that question and refreshes the editor.
 */
package SourceFile;

import java.util.Date;

final class ManualInsertListener implements Refreshable
{

    private ResultEditor editor;

    ManualInsertListener(ResultEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void refresh7()
    {
        // Skipped while updateView fills the widgets, so values it sets are not stored.
        if (!this.editor.enabled)
        {
            return;
        }
        double value = this.editor.pointsSpinner.getDoubleValue();
        int intVal = PointsInterval.fromSeconds(value);
        int answerId = AnswerStatistics.updateAnswer(this.editor.result,
                this.editor.question, String.valueOf(intVal));

        // A manual scan record is added only when the answer got a positive id and the result has
        // no raw data yet.
        if (answerId > 0 && this.editor.result.rawDataImporter.getCount() == 0)
        {
            this.editor.result.addScan(answerId, 1, "manually created result", new Date(), null, null);
            this.editor.result.writeChanges();
            this.editor.result.rawDataImporter.update();
        }

        ResultCalculator.clearCacheFor(this.editor.result, this.editor.question);
        this.editor.refresh();

    }
}
