/*
 * Runs when the print button is pressed. It asks for a target PDF path and builds either a stacked
 * report, from the two thresholds, three colors and sort variant, or a simple bar report from the
 * sort variant alone. It then configures and queues the panel's shared generator. A cancelled
 * chooser or unparsable thresholds end with the aborted message and nothing queued. Once the run
 * finishes, ReportCompletionListener shows the chosen path.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextField;

final class GenerateDistractorPdfAction implements ActionListener {

	private DistractorAnalysisPanel view;

	private JTextField bestEndTextField, weakestEndTextField;

	GenerateDistractorPdfAction(final DistractorAnalysisPanel _view,
			final JTextField _bestEndTextField,
			final JTextField _weakestEndTextField) {

		this.view = _view;
		this.bestEndTextField = _bestEndTextField;
		this.weakestEndTextField = _weakestEndTextField;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Suche und zeige File-Chooser.
		this.view.pdfFileChooser.showChooser();

		// A null path means the user closed the chooser without choosing a file.
		String selectedPath = this.view.pdfFileChooser
				.getSelectedPath();
		if (selectedPath == null) {
			MessageBus
					.reportInfo(DistractorAnalysisPanel.abortedMessage);
			return;
		}

		// Erzeuge neues PDF unter dem spezifizierten Namen.
		Vector results = new Vector(1);
		DistractorAnalysisReport distractorReport = null;

		// stackedMode mirrors the radio buttons and is set by StackedHistogramToggleListener.
		if (this.view.stackedMode) {

			int bestEndPercentage = 0;
			int weakestEndPercentage = 0;

			// If parsing fails, the user is told that generation was aborted and no report is
			// generated.
			try {
				bestEndPercentage = Integer
						.valueOf(this.bestEndTextField.getText());
				weakestEndPercentage = Integer
						.valueOf(this.weakestEndTextField
								.getText());
			} catch (NumberFormatException ex) {
				DistractorAnalysisPanel.log
						.error(
								"while parsing thresholds for stacked histogram.",
								ex);
				MessageBus
						.reportInfo(DistractorAnalysisPanel.abortedMessage);
				return;
			}

			// The middle share is not passed; only the best and weakest percentages go in, along
			// with all three colors.
			distractorReport = new DistractorLegend(
					bestEndPercentage,
					weakestEndPercentage,
					this.view.bestColorButton.color,
					this.view.middleColorButton.color,
					this.view.weakestColorButton.color,
					this.view.printOptions.selectedVariant());
		} else {

			// simple bars are drawn
			distractorReport = new DistractorAnalysisReport(
					this.view.printOptions.selectedVariant());
		}

		// The generator takes a list of reports; here it always holds exactly one.
		results.add(distractorReport);

		// The chosen path is split into the directory, passed to configure, and the file name,
		// fixed through FixedNameResolver.
		File targetF = new File(selectedPath);

		// Called on every click, so each run replaces the shared generator's previous setup,
		// messages and finished listener.
		this.view.generator.configure(targetF.getParent(), results, null,
				new FixedNameResolver(targetF.getName()), true,
				false, null, null, null, OutputFormat.PDF,
				Language.CANONICAL_LANGUAGE);
		this.view.generator
				.setSucceededMessage(Messages
						.getDefaultMessage(
								"examdistractors.successfully.generated",
								new Object[] {}));
		this.view.generator
				.setFailedMessage(Messages
						.getDefaultMessage(
								"examdistractors.er.error.on.generating.distractors",
								new Object[] {}));
		this.view.generator.displayName = Messages
						.getDefaultMessage(
								"examdistractors.gen.distrators",
								new Object[] {});
		this.view.generator
				.setFinishedListener(new ReportCompletionListener(
						this.view.pdfFileChooser,
						Messages.getDefaultMessage(
								"examdistractors.ti.distractors.generated",
								new Object[] {}),
						Messages
								.getDefaultMessage(
										"examdistractors.it.distractors.generated.detail.text",
										new Object[] {}),
						"</html>"));

		// Runs asynchronously; the success and failure messages and the completion listener set
		// above apply to this run.
		ActionRunner.queueAction(this.view.generator);
	}

}
