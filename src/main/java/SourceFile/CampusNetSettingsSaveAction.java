package SourceFile;

/**
 * Einstellungen persistent wegschreiben.
 * 
 */
final class CampusNetSettingsSaveAction extends BackgroundTask
{

	/** Einstellungen-Dialog. */
	private CampusNetSettingsDialog dialog;

	/**
	 * Sole Konstruktor.
	 * 
	 * @param dialog Einstellungen-Dialog.
	 */
	CampusNetSettingsSaveAction(final CampusNetSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public final void execute()
	{
		// Needs the dialog's panel, which exists only after initFields or createContent has run.
		dialog.settingsPanel.saveSettings();
	}

	/** {@inheritDoc} */
	@Override
	public final String getName()
	{
		return "CampusNet-Einstellungen speichern";
	}

	/**
	 * Liefert die Stufe der Fortschrittsanzeige.
	 * 
	 * @see BackgroundTask#progressDialogLevel()
	 */
	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
