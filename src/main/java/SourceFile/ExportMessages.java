package SourceFile;

public interface ExportMessages
{
    /**
     * The message to display when the export has been canceled.
     *
     * @return null if no message should be displayed
     */
    public String getCanceledMessage();

    /**
     * Shown in an error dialog when the target file cannot be created.
     */
    public String getErrorMessage();
}
