/*
 * Background task built by LicenceDialogBase.createActivator. It shows no progress dialog, trims
 * the text of the dialog's keyArea and passes the result to ClientInfo.saveKey.
 */
package SourceFile;

final class LicenceAction extends BackgroundTask
{
	private LicenceDialogBase licenceDialog;

	LicenceAction(LicenceDialogBase licenceDialog)
	{
		this.licenceDialog = licenceDialog;
	}


	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_NONE;
	}


	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("licence.ti");
	}


	@Override
	public final void execute()
	{
		String key = licenceDialog.keyArea.getText().trim();

		ClientInfo.saveKey(key);
	}
}
