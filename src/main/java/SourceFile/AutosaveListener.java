/*
 * Interrupts any running backup through BackupManager each time the autosave interval field
 * changes.
 */
package SourceFile;

final class AutosaveListener implements FieldChangeListener
{
	private FileDbPreferences dlg;

	AutosaveListener(final FileDbPreferences dlg)
	{
		super();
		this.dlg = dlg;
	}

	@Override
	public final void onChange()
	{
		BackupManager.interruptBackup();
	}
}
