/*
 * Dialog in which the user picks one or more languages from a LanguageList. createContent builds
 * the panel once and returns the same panel on later calls, so the list and its choices survive
 * repeated openings. beforeShow does nothing, so earlier choices are not reset. validate3 shows an
 * error and returns false while the list's right-hand side is empty.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Ein Dialog, mit dem Sprachen ausgewählt werden können.
 */
public class LanguageSelectionDialog2 extends ZensusDialog {
	private static final Logger logger = Logger.getLogger(LanguageSelectionDialog2.class);

	private MigPanel panel;
	LanguageList languageList;

	/**
	 * Standardkonstruktor
	 */
	public LanguageSelectionDialog2() {
		buildLayout();
	}

	@Override
	public final String getDialogTitle() {
		return "Sprachen w\u00e4hlen";
	}
	@Override
	public final boolean validate3() {
		if (languageList.getRightItems().isEmpty()) {
			UiFactory.showErrorMessage("Sie m\u00fcssen mindestens eine Sprache w\u00e4hlen");
			return false;
		}
		return true;
	}
	@Override
	public final JComponent createContent() {
		if (panel == null) {
			this.languageList = LanguageListFactory.createNewPanel();
			String info1 = "Bitte w\u00e4hlen Sie die Sprache(n) aus, die verwendet werden sollen";
			panel = new MigPanel(new LC().fill().wrapAfter(1));

			DialogUtils.addLabel(panel, info1);

			// The list grows with the dialog but is never laid out smaller than 300 by 300.
			panel.add(languageList, new CC().grow().push().minHeight("300").minWidth("300"));
		}
		return panel;
	}
	@Override
	public final void beforeShow() {
	}
}
