/*
 * Configures the editable HTML fragment for the error page: it is stored under the key
 * "ErrorPage", its help body lists the $$error$$ variable, and its preview URL points at the
 * pex/ErrorPage service for the current evaluation.
 */
package SourceFile;

public final class ErrorPageView extends CustomHtmlPage {
	@Override
	protected final String getKey() {
		return "ErrorPage";
	}

	@Override
	protected final String getHtmlBody() {
		return "<h2>Verfügbare Variablen</h2><p>Folgende Variablen stehen zur Verfügung:</p><ul><li>$$error$$ - wird ersetzt durch die entsprechende Fehlermeldung</li></ul>";
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.errorpageview.bt", new Object[0]);
	}

	@Override
	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.errorpageview.ti", new Object[0]);
	}

	@Override
	protected final String getUrl() {
		// For an evaluation key k this yields the base URL followed by
		// "app?service=pex/ErrorPage&sp=" and then k.
		return AccessPanel.getBaseUrl() + "app?service=pex/ErrorPage&sp=" + AppContext.getCurrentEvaluation().getKey();
	}

	@Override
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.errorpageview.ti", new Object[0]);
	}
}
