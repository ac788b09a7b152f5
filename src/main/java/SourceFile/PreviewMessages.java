/*
 * Messages for the plain preview export; returning null from getCanceledMessage suppresses the
 * cancel notice in PreviewPdfAction.
 */
package SourceFile;

final class PreviewMessages implements ExportMessages
{
    @Override
    public final String getCanceledMessage()
    {
        return null;
    }

    @Override
    public final String getErrorMessage()
    {
        return Messages.getDefaultMessage("paperview.er.couldnotcreatepreviewnofile");
    }
}
