/*
 * A module page whose component is a single-column scrolling panel holding one HTML action button.
 * The button runs a CampusDualImportModule.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class CampusDualItem extends ModulePage
{
	private final static Logger logger = Logger.getLogger(CampusDualItem.class);

	public final String getTitle()
	{
		return "Campus Dual";
	}

	public final String getDescription()
	{
		return "Campus Dual";
	}

	public final String getShortName()
	{
		return "Campus Dual";
	}

	protected final JComponent createComponent()
	{
		TooltipButton buttons[] = new TooltipButton[] { UiFactory.createHtmlActionButton(new CampusDualImportModule()) };
		ScrollableMigPanel p = new ScrollableMigPanel(new LC().wrapAfter(1));
		p.add(buttons[0]);
		return p;
	}

	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofNames("sp_campus_dual", "np_bg", null);
	}

}
