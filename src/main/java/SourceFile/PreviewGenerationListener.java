/*
 * Refresh callback that sets the current evaluation's "user.has.already.generated.preview"
 * property to true and saves it.
 */
package SourceFile;

final class PreviewGenerationListener implements Refreshable2 {
	private PrintPage page;

	PreviewGenerationListener(PrintPage printPage) {
		this.page = printPage;
	}

	@Override
	public final void refresh() {
		EvalProperty property;
		Evaluation evaluation;
		(property = EvalProperty.forKey("user.has.already.generated.preview", (evaluation = AppContext
				.getCurrentEvaluation()))).setBoolean(Boolean.TRUE);
		property.save();
	}
}
