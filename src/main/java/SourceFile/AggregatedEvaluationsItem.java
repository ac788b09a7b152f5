/*
 * A module page whose component is a scrolling panel with one dialog button, which opens the
 * result wizard step built with false.
 */
package SourceFile;

import javax.swing.JComponent;

public final class AggregatedEvaluationsItem extends ModulePage
{

	public final String getTitle()
	{
		return "Aggregierte Auswertungen";
	}

	protected final JComponent createComponent()
	{
		ScrollableMigPanel p2=new ScrollableMigPanel();
		p2.add(UiFactory.createDialogButton(new ResultWizardStep(false)));
		return p2;
	}

	public final String getDescription()
	{
		return "Aggregierte Auswertungen erzeugen";
	}

	public final String getShortName()
	{
		return "Aggr. Auswertungen";
	}

	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofNames("mp_auswertung","mp_bg","Aggr. Auswertungen");
	}

}
