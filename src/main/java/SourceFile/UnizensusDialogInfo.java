/*
 * Supplies ParentFrame with the info frame's title, the theme's icon, a support contact line and
 * the product name.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class UnizensusDialogInfo extends ParentFrame
{

	public UnizensusDialogInfo()
	{
	}

	@Override
	public final String getDialogTitle()
	{
		return "Unizensus - optimierte Evaluation an Ihrer Hochschule";
	}

	@Override
	final ImageIcon getIcon()
	{
		return AppContext.getTheme().getIcon();
	}

	@Override
	final String getSupportInfo()
	{
		return "Supportdienst, support@vendor.example";
	}

	@Override
	final String getProductName()
	{
		return "Unizensus";
	}
}
