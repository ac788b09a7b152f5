/*
 * A module page offering CampusNet import buttons. Each button's listener runs one of the two
 * action objects held here through ActionRunner, and the second button appears only in the Zensus
 * distribution.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

import javax.swing.JComponent;

public final class CampusNetItem extends ModulePage
{
	/**
	 * Package-visible so the listeners can reach these actions. One instance of each is shared by
	 * all clicks.
	 */
	CampusNetImportModule importAction = new CampusNetImportModule();
	CampusNetSettingsDialog secondaryImportAction = new CampusNetSettingsDialog();

	public final String getTitle()
	{
		return "CampusNet";
	}

	public final String getDescription()
	{
		return "Import von Daten aus CampusNet";
	}

	public final String getShortName()
	{
		return "CampusNet Import";
	}

	protected final JComponent createComponent()
	{
		Vector buttons = new Vector();
		TooltipButton b = UiFactory.createButton(("CampusNet Import"));
		b.addActionListener(new CampusNetImportListener(this));
		buttons.add(b);
		if (Initializer.isZensusDistribution())
		{
			b = UiFactory.createButton(secondaryImportAction.getTitle());
			b.addActionListener(new CampusNetSecondaryImportListener(this));
			buttons.add(b);
		}
		// The button list has one or two entries, depending on the distribution check.
		return new ButtonPanel(buttons, UiConstants.SHORT_ROW_SIZE).createPanel();
	}

	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofNames("sp_campusnet", "np_bg", null);
	}

	public static boolean isCampusNetAvailable()
	{
		return CampusNetImportModule.isAvailable();
	}

}
