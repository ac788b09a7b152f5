/*
 * Language config panel that uses the preview variant of the language list.
 */
package SourceFile;

public final class PreviewLanguagePanel extends LanguageConfigPanel {
	public PreviewLanguagePanel(AbstractTableView page) {
		super(null, page);
		panel = new PreviewLanguageListPanel(new PreviewLanguageTableListener(this));
	}
}
