/*
 * Edits hint boxes shown on all pages. Its key list is the InfoBoxPage keys followed by the
 * home-page keys, read in the scope returned by Evaluation.getStorage(). Because isWebPage is
 * false, the scopeless table model is used.
 */
package SourceFile;

/**
 * This page edits the hint boxes which are shown on all pages.
 */
public final class GlobalHintBoxPage extends TextBlockEditorPage {

	private static final String[] defaultKeys = PortalHelpTexts.homePages;

	/**
	 * Sized for both key lists. For example, 5 InfoBoxPage keys and 3 home keys give 8 slots:
	 * positions 0 to 4 for the box keys and 5 to 7 for the home keys.
	 */
	private static String[] allKeys = new String[InfoBoxPage.boxKeys.length
		+ defaultKeys.length];
	
	static {
		// Reading InfoBoxPage.boxKeys runs InfoBoxPage's static initialiser first, so boxKeys is
		// already filled when it is copied here.
		System.arraycopy(InfoBoxPage.boxKeys, 0, allKeys, 0,
			InfoBoxPage.boxKeys.length);
		System.arraycopy(defaultKeys, 0, allKeys, InfoBoxPage.boxKeys.length,
			defaultKeys.length);
	}

	@Override
	protected final String getTitle() {
		return "Globale Hinweisboxen editieren";
	}

	@Override
	public final String getId() {
		return "Boxen";
	}

	@Override
	public final String getName6() {
		return "Globale Hinweisboxen editieren";
	}

	@Override
	protected final Evaluation getScope() {
		return Evaluation.getStorage();
	}

	@Override
	final boolean isWebPage() {
		return false;
	}
	
	@Override
	protected final String[] getBoxKeys() {
		return allKeys;
	}
	
} // class GlobalHintBoxPage
