/*
 * Supplies the ParentFrame information dialog with a fixed title, the current theme's icon as
 * logo, a fixed support contact and an empty description.
 */
package SourceFile;

import javax.swing.ImageIcon;

/**
 * Dialog mit zusätzlichen Informationen für Questor.
 */
public final class QuestorInfo extends ParentFrame {

	@Override
	public final String getDialogTitle() {
		return "Questor";
	}

	@Override
	final ImageIcon getLogoIcon() {
		return AppContext.getTheme().getIcon();
	}

	@Override
	final String getSupportContact() {
		return "Supportdienst, support@vendor.example";
	}

	@Override
	final String getDescription() {
		return "";
	}

}
