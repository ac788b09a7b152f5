/*
 * Solution sample export messages; the non-null cancel message makes PreviewPdfAction report an
 * info when no output file is chosen.
 */
package SourceFile;

final class SolutionSampleMessages implements ExportMessages
{
    @Override
    public final String getCanceledMessage()
    {
        return Messages.getDefaultMessage("klausurview.solutionsampleaction.in.creation.canceled");
    }

    @Override
    public final String getErrorMessage()
    {
        return Messages.getDefaultMessage("paperview.er.couldnotcreatesampsolnofile");
    }
}
