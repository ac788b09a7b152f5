/*
 * Generates one PrintItem per execute call as the delegate of PrintExamsProcess. Question-sheet
 * entries are only recorded. Other items are rendered by the ExamExporter into either a temporary
 * file (ONE_MERGED) or their final file. Normal printing then adds calibration pages through
 * PrintExamsActionCreator.addOutput, while preview output is copied into place. The calibration
 * file is a field shared across the run's items, so it is created and written once and then
 * reused; PrintExamsFinishAction deletes it afterwards when calibrationFileIsTemp is set.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.talvano.common.Language;

import lombok.SneakyThrows;

final class PrintExamsTask extends ActionBase {
	/**
	 * Null while no calibration is needed; the first item that needs one sets it.
	 */
	File calibrationFile;
	/**
	 * True only for the temporary-file case of createCalibrationFile.
	 */
	boolean calibrationFileIsTemp;
	private PrintExamsActionCreator owner;

	private PrintExamsTask(PrintExamsActionCreator creator) {
		super();
		owner = creator;
	}

	@Override
	public final String getCommandName() {
		return null;
	}

	@Override
	public final void execute() {
		PrintItem item = (PrintItem) getTarget();

		// Question sheets need no generation here; their path is just reported.
		if (item.isQuestionSheet()) {
			owner.resultFiles.add(item.file.getAbsolutePath());
			return;
		}
		File tempFile = null;
		// ONE_MERGED renders into a temporary file, so addOutput can merge it into item.file
		// afterwards.
		if (owner.printSettings.getCompositionType() == PdfCompositionType.ONE_MERGED) {
			final String prefix = "questionnaire_tmp_"; //$NON-NLS-1$
			final String suffix = "pdf"; //$NON-NLS-1$
			try {
				tempFile = Initializer.createTempFile(prefix, suffix,
						false);
			} catch (IOException e) {
				PrintExamsActionCreator.showMessage(Messages
						.getDefaultMessage("generic.could.not.create.tempfile")); //$NON-NLS-1$
				PrintExamsActionCreator.LOG.error("creating tmp file", e); //$NON-NLS-1$
				// The item is skipped and its participants are handed back.
				Application.releaseParticipants(item.participantIds);
				return;
			}
		} else {
			tempFile = item.file;
		}

		// Reset for PDF forms or items without calibration, so a later item that needs one creates
		// a new file.
		if (PrintExamsActionCreator.isPdfForm() || item.calibrationDocument == null) {
			calibrationFile = null;
		} else if (calibrationFile == null) {
			calibrationFile = createCalibrationFile(item.file, item.participantIds);
		}

		// Normal printing goes through printQuestionnaire; other modes export and copy below.
		if (owner.printMode == RenderMode.NORMAL) {
			printQuestionnaire(item, tempFile);
		} else {
			ExamExporter exporter = owner.printSettings;
			RenderMode printMode = owner.printMode;

			EncryptionLevel encryption = Initializer
					.isFeatureEnabled(Feature.KLAUS_UNLOCKED_PDFS) ? EncryptionLevel.NONE
					: EncryptionLevel.NO_EDITING;
			OutputMode printOptions = owner.printOptions;

			BackgroundTask action = exporter
					.generate(printMode, tempFile, null,
							item.participantIds, encryption,
							printOptions);

			PrintCancelListener l = new PrintCancelListener(owner,
					item.participantIds);
			// A cancel or error releases this item's participants.
			action.setCanceledListener(l);
			action.setErrorListener(l);

			action.setProgressListener(owner.process.progressListener);
			// The exporter action runs synchronously inside this task.
			action.preExecute();
			action.execute();

			/* copy the generated file to its destination */
			List outputs = item.outputs;
			// A temporary result is copied to its final name, and that name is added to the
			// outputs.
			if (!item.file.equals(tempFile)) {
				try {
					Stuff.copyFile(tempFile, item.file);
					if (outputs == null) {
						outputs = new ArrayList();
					}
					outputs.add(item.file);
				} catch (IOException cl1) {
					PrintExamsActionCreator.showMessage(Messages
							.getDefaultMessage("generic.could.not.copy.tempfiles")); //$NON-NLS-1$
					PrintExamsActionCreator.LOG
							.error("concatenation files", cl1); //$NON-NLS-1$
				}
			} else if (!item.file.isDirectory()) {
				owner.resultFiles.add(item.file.getAbsolutePath());
			}
			// Participants are released in every case once the export is done.
			Application.releaseParticipants(item.participantIds);
			if (outputs != null) {
				for (Iterator it = outputs.iterator(); it.hasNext();) {
					File saveItem = (File) it.next();
					owner.resultFiles.add(saveItem.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Renders one item with the exporter, writes the calibration cover if it is still missing,
	 * then hands the result and the calibration file to addOutput. savePath is either item.file or
	 * a temporary file to merge from.
	 */
	private void printQuestionnaire(PrintItem item, File savePath) {
		// Aborts the item when there is not enough room for one sequence number per participant.
		if (!KlausMain.hasRoomForSequence(item.participantIds.size())) {
			PrintExamsActionCreator.showMessage(Messages
					.getDefaultMessage("printexam.er.no.id.left")); //$NON-NLS-1$
			return;
		}
		// True when savePath is a temporary file that addOutput will merge into item.file.
		boolean concat = !item.file.equals(savePath);

		// Encrypts directly only for unmerged, non-form output while unlocked PDFs are disabled;
		// merged output is encrypted in the merge step.
		EncryptionLevel encryption = (!concat
				&& !Initializer.isFeatureEnabled(Feature.KLAUS_UNLOCKED_PDFS) && !PrintExamsActionCreator
				.isPdfForm()) ? EncryptionLevel.NO_EDITING : EncryptionLevel.NONE;

		ExamExporter exporter = owner.printSettings;
		RenderMode printMode = owner.printMode;
		OutputMode printOptions = owner.printOptions;

		BackgroundTask action = exporter.generate(printMode,
				savePath, null, item.participantIds, encryption,
				printOptions);

		action.setProgressListener(owner.process.progressListener);
		action.preExecute();
		action.execute();

		if (item.calibrationDocument != null && !PrintExamsActionCreator.isPdfForm()) {
			// Missing or empty means no earlier item has written it yet, so the cover is rendered
			// only once per run.
			if (!calibrationFile.exists()
					|| calibrationFile.length() == 0) {
				/* write calibration */
				CalibrationCoverTask calWorker = new CalibrationCoverTask();
				calWorker.setPaperMode(RenderMode.NORMAL);
				calWorker.setOutput(calibrationFile.getAbsolutePath(),
						new PdfEncryptor(EncryptionLevel.NONE));
				calWorker.setCourse(item.calibrationDocument, Language
						.getDefaultLanguage(), null);
				calWorker.setDuplexMode(owner.printSettings.getSettings());

				/* use the questionnaire of the first generated course */
				Collection evals = null;
				// The cover uses the questionnaire of the first course the generator produced,
				// when the generator exposes its courses.
				if (action instanceof QuestionnaireGenerator2) {
					evals = ((QuestionnaireGenerator2) action).courses;
				} else if (action instanceof QuestionnaireGenerator) {
					evals = ((QuestionnaireGenerator) action).selectedQuestionnaires;
				}
				if (evals != null && !evals.isEmpty()) {
					Course2 fq = ((Course2) evals
							.iterator().next());
					Questionnaire q = Questionnaire
							.createNew(fq.getQuestionnaire(Language
									.getDefaultLanguage()));
					calWorker.questionnaire = q;
				}

				calWorker.preExecute();
				calWorker.execute();
			}

			// The configured layout decides whether the calibration pages are merged or kept
			// separate.
			owner.addOutput(calibrationFile, savePath, item.file,
					item.outputs, owner.printSettings.getSettings(),
					owner.printSettings.getLayoutStrategy());
		} else {
			// Without calibration the call uses the extra-document layout with no calibration
			// file, so no merge happens unless savePath is temporary.
			owner
					.addOutput(null, savePath,
							item.file, item.outputs,
							owner.printSettings.getSettings(),
							CalibrationPosition.EXTRA_DOCUMENT);
		}
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("printexam.ti.short"); //$NON-NLS-1$
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@SneakyThrows
	private File createCalibrationFile(File saveFile, List pids)
			 {
		CalibrationPosition layoutMode = owner.printSettings.getLayoutStrategy();
		if (layoutMode == CalibrationPosition.EXTRA_DOCUMENT) {
			String baseName = Stuff.toFileName(PrintExamsActionCreator
					.withPdfExtension(owner.printSettings.getFileExtension()));
			File file = saveFile;
			if (!saveFile.isDirectory()) {
				file = file.getParentFile();
			}
			calibrationFileIsTemp = false;
			return new File(file, baseName);
		}

		final String prefix = "calibration_tmp_"; //$NON-NLS-1$
		final String suffix = "pdf"; //$NON-NLS-1$
		File file;
		try {
			file = Initializer.createTempFile(prefix, suffix, false);
			calibrationFileIsTemp = true;
			return file;
		} catch (IOException e) {
			PrintExamsActionCreator.LOG.error("creating tmp file", e); //$NON-NLS-1$
			Application.releaseParticipants(pids);
			throw new AppException(Messages
					.getDefaultMessage("generic.could.not.create.tempfile")); //$NON-NLS-1$
		}
	}

	@Override
	public final String format2(Object object) {
		return null;
	}

	/**
	 * Package constructor used by PrintExamsProcess; the byte argument is ignored.
	 */
	PrintExamsTask(PrintExamsActionCreator creator, byte i) {
		this(creator);
	}

}
