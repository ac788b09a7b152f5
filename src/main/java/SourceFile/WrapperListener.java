package SourceFile;

//@formatter:off
final class WrapperListener implements Executable {

	private AnalysisWrapperPage	panel;

	WrapperListener (AnalysisWrapperPage panel) {
		super();
		this.panel = panel;		
	}
	
	/* ------------------------------------------------------------------------ */
	/** Meldet den Abschluss an den eingebetteten Dialog weiter.
	 */
	/* ------------------------------------------------------------------------ */
	@Override
	public final void execute() {
		// Forwards completion of the wrapper page so the embedded ReportGenerationDialog runs its
		// own completion handling.
		this.panel.page.notifyCompleted();		
	}

}
// @formatter:on
