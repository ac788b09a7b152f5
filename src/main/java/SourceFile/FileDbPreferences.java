/*
 * Preferences dialog whose main, email and extra panels are left empty by returning empty vectors.
 * It adds two fields to the general fields: a check box for the startup update check and an
 * autosave interval. Editing the interval interrupts a running backup, and onSave suspends or
 * resumes backups from the saved value.
 */
package SourceFile;

import java.util.Vector;

public class FileDbPreferences extends PreferencesDialog
{
	public FileDbPreferences()
	{
		super(true, true);
	}

	@Override
	Vector buildMainFields()
	{
		final Vector items;
		return items = new Vector();
	}

	@Override
	Vector getEmailSettings()
	{
		final Vector items;
		return items = new Vector();
	}

	@Override
	Vector buildGeneralFields()
	{
		final Vector items;
		items = super.buildGeneralFields();
		items.add(new ConvertingField("user.no_auto_update_on_startup", Messages
				.getDefaultMessage("filedbpreferences.cb.no.update.check.on.startup", new Object[0]), FieldType.CHECKBOX));
		// Number field with the bounds array {0, 120, 1} and default 5; its AutosaveListener
		// interrupts the current backup whenever the value changes.
		items.add(new ConvertingField("user.autosave_interval", Messages.getDefaultMessage("filedbpreferences.interval.for.autosave",
				new Object[0]), new String[] { "0", "120", "1" }, "5", FieldType.NUMBER, Messages.getDefaultMessage(
				"filedbpreferences.he.auto.save", new Object[0]), new AutosaveListener(this)));
		return items;
	}

	@Override
	final void onSave()
	{
		final int autoSave;
		// an interval of 0 turns the automatic saving off
		if ((autoSave = AppPreferences.getInt("user.autosave_interval")) == 0)
		{
			BackupManager.suspendBackup();
		}
		else
		{
			BackupManager.resumeBackup();
		}
	}

	@Override
	Vector buildExtraPanels()
	{
		final Vector items;
		return items = new Vector();
	}
}
