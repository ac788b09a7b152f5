/*
 * Edits the info boxes of the web pages for the current evaluation. The key list is built once in
 * a static block: the evaluation-page keys come first, then the system-page keys.
 */
package SourceFile;

/**
 * This page edits the hint boxes which are shown on the web pages.
 */
public class InfoBoxPage extends TextBlockEditorPage {

	/**
	 * This static array is shared: GlobalHintBoxPage copies it into its own key list when that
	 * class initialises.
	 */
	static String[] boxKeys = null;
	
	static {
		int ix = 0;
		// The array holds both lists in order. For example, 4 evaluation keys and 2 system keys
		// fill slots 0 to 3, then 4 to 5, with ix ending at 6.
		boxKeys = new String[PortalHelpTexts.evaluationPages.length + 
		                     PortalHelpTexts.systemPages.length];
		for (String k: PortalHelpTexts.evaluationPages) {
			boxKeys[ix] = k;
			ix += 1;
		}
		for (String k: PortalHelpTexts.systemPages) {
			boxKeys[ix] = k;
			ix += 1;
		}
	}

	@Override
	protected final Evaluation getScope() {
		return AppContext.getCurrentEvaluation();
	}
	
	@Override
	protected final String[] getBoxKeys() {
		return boxKeys;
	}
	
	@Override
	protected final String getTitle() {
		return "Infoboxen auf den Webseiten editieren";
	}

	@Override
	public final String getId() {
		return "Infoboxen";
	}

	@Override
	public final String getName6() {
		return "Infoboxen auf den einzelnen Webseiten editieren";
	}
	
	@Override
	boolean isWebPage() {
		return true;
	}
	
	@Override
	public final String getHelpTopic() {
		return "aendern";
	}
	
} // class InfoBoxPage
