/*
 * Finished listener that ExportTableDialog.getPanel registers on the CSV export task through
 * setFinishedListener; it keeps a reference to the dialog that created it and runs through the
 * Executable interface.
 */
package SourceFile;

final class ExportTableFinishedListener implements Executable
{
	private ExportTableDialog dialog;


	ExportTableFinishedListener(ExportTableDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void execute()
	{
		// The note about replaced text delimiters is currently disabled.
		if (0 != 0)
		{
			UiFactory.showHtmlDialog(Messages.getDefaultMessage("generic.note"), Messages.getDefaultMessage("exporttabledialog.note.textdelim.replaced",
			                                                                                                 0,
			                                                                                                 AppPreferences.getProperty("user.text_delim")));
		}
	}
}
