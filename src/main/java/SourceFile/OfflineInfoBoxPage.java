package SourceFile;

/**
 * Info box page that uses the table model for boxes not bound to web pages.
 */
public final class OfflineInfoBoxPage extends InfoBoxPage {

	@Override
	final boolean isWebPage() {
		return false;
	}

}
