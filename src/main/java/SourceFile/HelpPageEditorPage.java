package SourceFile;

/**
 * This page edits the help texts stored in {@link BoxFactory} entities which
 * are shown in help pages.
 */
public final class HelpPageEditorPage extends TextBlockEditorPage {

	@Override
	protected final String[] getBoxKeys() {
		return PortalHelpTexts.getHelpNames();
	}

	@Override
	protected final String getTitle() {
		return "Hilfetexte verwalten";
	}

	@Override
	public final String getId() {
		return "Hilfeseiten";
	}

	@Override
	public final String getName6() {
		return "Hilfetexte verwalten";
	}

	@Override
	protected final Evaluation getScope() {
		// The scope is the first evaluation listed for the current subject, not the current
		// evaluation.
		return (Evaluation) Evaluation.getAllForSubject(
			AppContext.getCurrentSubject()).firstElement();
	}

	@Override
	final boolean isWebPage() {
		return false;
	}
	
} // class HelpPageEditorPage
