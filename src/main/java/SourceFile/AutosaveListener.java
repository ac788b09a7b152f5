package SourceFile;

final class AutosaveListener implements Refreshable
{
	private FileDbPreferences dlg;

	AutosaveListener(final FileDbPreferences dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public final void refresh7()
	{
		// Each change of the interval interrupts the running backup at once.
		BackupManager.interruptBackup();
	}
}
