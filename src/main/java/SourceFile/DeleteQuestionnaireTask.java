/*
 * Background task that deletes the raw rating rows for questionnaireId, which must be set before
 * execute runs; it uses the delayed progress dialog level.
 */
package SourceFile;

public final class DeleteQuestionnaireTask extends BackgroundTask
{
    public int questionnaireId;

    public final void execute()
    {
        Rating.deleteRawRows(questionnaireId);
    }

    public final String getName()
    {
        return "Fragebogen löschen";
    }

    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
