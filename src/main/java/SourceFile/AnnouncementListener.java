/*
 * Generates a result announcement PDF when its action fires. It refreshes and checks the owner
 * panel's output file, then builds a ResultAnnouncementPdf from the panel's checkboxes and combo
 * box. It configures the panel's shared chartBuilder task with that announcement and queues the
 * task on ActionRunner. All state is read from and written to the ResultAnnouncementPanel owner,
 * so the panel's fields must exist before an action fires.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

final class AnnouncementListener implements ActionListener {
	private ResultAnnouncementPanel owner;

	private AnnouncementListener(ResultAnnouncementPanel panel) {
		owner = panel;

	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String path;
		String title;
		ResultAnnouncementPdf announcement;
		ValueResultsTask task;
		File file;
		Vector sources;
		// The field is refreshed before getPath so the current entry is used. saveOptions runs
		// before the null check, so options are saved even when generation is aborted.
		owner.resultFile.refresh();
		owner.saveOptions();
		// A null path means no file was chosen: the user gets an info message and nothing is
		// queued.
		if ((path = owner.resultFile.getPath()) == null) {
			MessageBus.reportInfo(ResultAnnouncementPanel.abortedMessage);
			return;
		}
		// The per-question and per-exam-part flags count only when their box is both enabled and
		// selected, so a disabled but checked box passes false.
		announcement = new ResultAnnouncementPdf(owner.showPointSum.isSelected(),
				owner.showPointSumPercent.isSelected(),
				owner.pointsPerQuestionBox.isEnabled()
						&& owner.pointsPerQuestionBox.isSelected(),
				owner.pointsPerExamPartBox.isEnabled()
						&& owner.pointsPerExamPartBox.isSelected(),
				owner.attachChart.isSelected(), owner.groupChart.isSelected(),
				owner.printColored.isSelected(),
				(String) owner.identCombo.getSelectedItem(),
				owner.chartOptions.selectedVariant());
		(sources = new Vector(1)).add(announcement);
		file = new File(path);
		// The chosen file is split here. Its parent directory becomes the output folder, and its
		// name goes to FixedNameResolver for the single announcement in sources.
		owner.chartBuilder.configure(file.getParent(),
				sources,
				null,
				new FixedNameResolver(file.getName()),
				true,
				false,
				null,
				null,
				null,
				OutputFormat.PDF,
				Language.CANONICAL_LANGUAGE);
		owner.chartBuilder
				.setSucceededMessage(Messages
						.getDefaultMessage("examresultannouncment.it.successfully.generated"));
		owner.chartBuilder
				.setFailedMessage(Messages
						.getDefaultMessage("examresultannouncment.er.error.on.writing.announcement"));
		// task is the same object as chartBuilder, so setting displayName here titles the queued
		// task.
		task = owner.chartBuilder;
		title = Messages
				.getDefaultMessage("examresultannouncment.ti.generate.announcment");
		task.displayName = title;
		owner.chartBuilder
				.setFinishedListener(new ReportCompletionListener(
						owner.resultFile,
						Messages
								.getDefaultMessage("examresultannouncment.ti.finished.announcement.generation"),
						"<html>"
								+ Messages
										.getDefaultMessage("examresultannouncment.it.announcement.generated.detail.text"),
						"</html>"));
		// Every setting above must be applied before this call, since the queued task uses the
		// configuration stored on chartBuilder.
		ActionRunner.queueAction(owner.chartBuilder);
	}

	/**
	 * The byte tag is ignored; only the panel is kept.
	 */
	AnnouncementListener(ResultAnnouncementPanel panel, byte tag) {
		this(panel);
	}
}
