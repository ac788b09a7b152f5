/*
 * Language config panel that uses the reduced language list, as EventTableView offers.
 */
package SourceFile;

final class ReducedLanguagePanel extends LanguageConfigPanel {
	ReducedLanguagePanel(TableView page) {
		super(null, page);
		panel = new ReducedLanguageListPanel(new ReducedLanguageTableListener(this));
	}
}
