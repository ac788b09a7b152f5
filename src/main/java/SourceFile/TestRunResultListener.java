/*
 * Shows the validator's collected report messages in an HTML dialog, or an empty dialog body when
 * the validator has no reporter.
 */
package SourceFile;

final class TestRunResultListener implements Executable {
	private LoadTestValidator runner;
	private TestRunCheckDialog page;

	TestRunResultListener(TestRunCheckDialog page, LoadTestValidator runner) {
		this.page = page;
		this.runner = runner;
	}

	@Override
	public final void execute() {
		UiFactory.showHtmlDialog("Ergebnis des Pr\u00fcflaufs", runner.reporter != null ? runner.reporter.messages.toString() : "");
	}
}
