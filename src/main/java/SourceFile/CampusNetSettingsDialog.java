/*
 * Holds a settings dialog for CampusNet imports whose content, loading and saving all go through
 * one CampusNetSettingsPanel. Both createContent and execute create the panel if it is missing, so
 * either may run first. Execute reloads the stored settings into the panel, and getPanel hands out
 * a CampusNetSettingsSaveAction that saves from that same panel instance.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

/**
 * Dialog für die Eingabe der notwendigen Einstellungen für einen Import aus CampusNet.
 * 
 */
public final class CampusNetSettingsDialog extends ActionDialog
{

	/** Eigenschaften-Panel. */
	CampusNetSettingsPanel settingsPanel;

	/**
	 * Sole Konstruktor.
	 */
	public CampusNetSettingsDialog()
	{
		super("CampusNet-Einstellungen ändern");
		buildLayout();
	}

	/**
	 * Keine Eingabeprüfung nötig.
	 * 
	 * @return <code>null</code>.
	 */
	@Override
	public final String getActionCommand()
	{
		// A null result means no validation error, so the dialog never blocks on input checks.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final BackgroundTask getPanel()
	{
		return new CampusNetSettingsSaveAction(this);
	}

	/** {@inheritDoc} */
	@Override
	public final String getName()
	{
		return "CampusNet-Einstellungen ändern";
	}

	/** {@inheritDoc} */
	@Override
	public final void setVisible(final boolean show)
	{
		super.setVisible(show);
	}

	/** {@inheritDoc} */
	@Override
	public final void execute()
	{
		// Same lazy creation as in createContent, so execute does not depend on the layout already
		// being built.
		if (settingsPanel == null)
		{
			settingsPanel = new CampusNetSettingsPanel();
		}
		settingsPanel.loadSettings();
	}

	/** {@inheritDoc} */
	@Override
	public final String getErrorTitle()
	{
		return "Einstellungen ändern";
	}

	/** {@inheritDoc} */
	@Override
	public final JComponent createContent()
	{
		if (settingsPanel == null)
		{
			settingsPanel = new CampusNetSettingsPanel();
		}
		return settingsPanel.createPanel();
	}
}
