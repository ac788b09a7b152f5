/*
 * Drives exam printing in two phases. print asks where to save, builds the participant grouping
 * (the pattern), turns it into PrintItem documents through createDocuments and confirms
 * overwriting existing files. createProcess then wraps those items in a PrintExamsProcess whose
 * PrintExamsTask generates each one and calls back into addOutput to merge calibration pages and
 * record outputs. resultFiles collects the absolute path of every produced file for the finish
 * action. print must run before createProcess, which otherwise returns null.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrintExamsActionCreator implements Generator, FileOutputProvider {
	/**
	 * Shared with PrintExamsTask and PrintExamsFinishAction for their error logging.
	 */
	static final Logger LOG = Logger
			.getLogger(PrintExamsActionCreator.class);

	@NonNls
	private static String questionnaireFileName = Messages
			.getDefaultMessage("printexam.de.questionnaire.filename");
	@NonNls
	private static String additionalQuestionnaireFileName = Messages
			.getDefaultMessage("printexam.de.additional.questionnaire.filename");
	@NonNls
	private static String previewFileName = Messages
			.getDefaultMessage("printexam.de.preview.filename");
	/**
	 * Chooser used when the output is a single PDF file. print rewrites its dirName key and
	 * default name on every call, so one run's settings carry into the next on this instance.
	 */
	@NonNls
	private final DirectoryItem questionnaireSaveFile = new DirectoryItem(
			FileChooserMode.SAVE_FILE, "pdf", "klaus.save.klausur", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getDefaultMessage("printexam.de.questionnaire.filename"),
			Application.getDefaultDialogHelper());
	/**
	 * Chooser used when the output is a directory of several PDFs (see usesSaveDirectory).
	 */
	@NonNls
	private final DirectoryItem questionnaireSaveDir = new DirectoryItem(
			FileChooserMode.SAVE_DIR, "klaus.save.klausur.dir"); //$NON-NLS-1$
	/**
	 * Absolute paths, as strings, of the produced files. print clears it and fills it through
	 * createDocuments' items, while addOutput and PrintExamsTask add to it.
	 */
	@NonNls
	final List resultFiles = new ArrayList();

	final RenderMode printMode;
	final ExamExporter printSettings;
	final OutputMode printOptions;
	private List printItems;
	/**
	 * Set by createProcess; PrintExamsTask and the finish action reach the task and the progress
	 * listener through it.
	 */
	PrintExamsProcess process;

	protected PrintExamsActionCreator(RenderMode printMode2,
			ExamExporter printSettings2, OutputMode printOptions2) {
		printMode = printMode2;
		printSettings = printSettings2;
		printOptions = printOptions2;
	}

	@Override
	public final List createSettings() {
		return resultFiles;
	}

	/** The files of the print run, for opening them when it has finished. */
	@Override
	public final List getGeneratedFiles() {
		return resultFiles;
	}

	public final BackgroundTask createProcess() {
		// Only print fills printItems; calling this method first logs a warning and yields no
		// task.
		if (printItems == null) {
			LOG.warn("no print items in PrintExamsActionCreator!"); //$NON-NLS-1$
			return null;
		}

		process = new PrintExamsProcess(this);
		// Each item becomes one iteration of the process and is handled by PrintExamsTask.
		process.apply(printItems);
		final CreatedCountDialog dialog = new CreatedCountDialog(
				AppContext.getMainWindow());
		dialog.createdCountLabel.setText(Messages
				.getDefaultMessage("createklauspqresultdialog.la.newly.created")); //$NON-NLS-1$
		// Recorded before any document is generated, so the dialog holds the count from before the
		// run.
		dialog.previousCount = Questionnaire.countNonCalibration();

		final PrintExamsFinishAction finished = new PrintExamsFinishAction(
				this, this, dialog);
		// The finish action runs when the process completes: it removes a temporary calibration
		// file, then shows the dialog.
		process.setFinishedListener(finished);

		return process;
	}

	public final boolean print(ParameterMapSource pms) {
		// Set first because isPdfForm, which is consulted during generation, reads this value
		// back.
		Application.setLookMode(printSettings.getSheetType());

		// Snapshot of participants already in use; anything added after it is released again if
		// the user aborts.
		Vector before = Application.getUnanonymizedParticipantVector();

		/* choose the output location */
		DirectoryItem saveItem;
		switch (printMode) {
		case NORMAL:
			boolean isDir = usesSaveDirectory();

			// A null answer leaves saveItem null, so no chooser is shown and the cancel path below
			// runs.
			Boolean printCount = Application.askPrintCount();
			if (printCount == null) {
				saveItem = null;
				break;
			}

			if (isDir) {
				saveItem = questionnaireSaveDir;
			} else {
				saveItem = questionnaireSaveFile;
			}

			// TRUE selects the regular questionnaire key and file name, FALSE the
			// additional-questionnaire ones. The directory chooser gets only the key with .dir
			// appended.
			if (printCount.booleanValue()) {
				saveItem.dirName = "klaus.save.klausur" + (isDir ? ".dir" : ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (!isDir) {
					saveItem.setFileName(questionnaireFileName);
				}
			} else {
				saveItem.dirName = "klaus.save.additional.klausur" + (isDir ? ".dir" : ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (!isDir) {
					saveItem.setFileName(additionalQuestionnaireFileName);
				}
			}
			break;
		// Preview keeps its own remembered location; only the single-file chooser gets the preview
		// file name.
		case PREVIEW:
			boolean isDir2 = usesSaveDirectory();
			if (isDir2) {
				saveItem = questionnaireSaveDir;
			} else {
				saveItem = questionnaireSaveFile;
				saveItem.setFileName(previewFileName);
			}
			saveItem.dirName = "klaus.save.questionnaire.preview"; //$NON-NLS-1$
			break;
		// Any other mode uses the file chooser with no remembered location and no default name.
		default:
			saveItem = questionnaireSaveFile;
			saveItem.dirName = null;
			saveItem.setFileName((String) null);
			break;
		}

		/* get path or break if none */
		File file = null;
		if (saveItem != null) {
			saveItem.showChooser();
			file = saveItem.getFile();
		}

		// Either no chooser was shown or the user closed it without a file.
		if (file == null) {
			/* user cancel */
			MessageBus.reportInfo(Messages
					.getDefaultMessage("printexam.it.print.aborted")); //$NON-NLS-1$
			// Releases only the participants that appeared after the snapshot and leaves earlier
			// ones in use.
			List used = new ArrayList(
					Application.getUnanonymizedParticipantVector());
			used.removeAll(before);
			Application.releaseParticipants(used, false);
			return false;
		}

		/* get pattern + person Vector filling */
		Map pattern = null;
		List persons = null;
		Course2 calibration = null;
		// Normal printing takes its grouping from the caller; the other modes build panels
		// instead.
		if (printMode == RenderMode.NORMAL) {
			pattern = pms.getParameters();
			// Without a professional licence, a calibration course is built around a placeholder
			// participant named calibration. PrintExamsTask later renders it as the calibration
			// cover.
			if (!KlausMain.isProfessionalLicence()) {
				String calibrationString = "calibration"; //$NON-NLS-1$
				ParticipantInfo ka = new ParticipantInfo(
						"", calibrationString, calibrationString, //$NON-NLS-1$	
						Secretariat.none, "", Boolean.FALSE, Boolean.FALSE, //$NON-NLS-1$
						AppContext.getDefaultOwner(), calibrationString, Language.getDefaultLanguage(), null);
				Person p = Person.create(ka);
				CourseData ed = new CourseData(
						Application.getCurrentUserId(), "-2", //$NON-NLS-1$
						KlausMain.getNextSequenceText(), p, Application
								.getKlausSettings(), CourseType.NULL_TYPE, null, 0,
						Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null);
				calibration = Course2.create(ed);
			}
		} else {
			QuestionCatalog2 defaultExamDefinition = Application.getExamDefinition();
			// One panel per permutation, and at least one: zero permutations still give one
			// document (Math.max(0, 1) = 1).
			int preparationCount = defaultExamDefinition.permutations
					.count();
			int docCount = Math.max(preparationCount, 1);
			persons = PrintExamPanel.createPanels(docCount);
			// A single entry with the empty key, so the loop in createDocuments adds no filter
			// suffix.
			pattern = new PatternMap(this, 1, persons);
		}

		// Cleared before building, so paths from an earlier run are not reported again.
		resultFiles.clear();
		printItems = createDocuments(file, printSettings.transform(pattern, file), pattern,
				persons, calibration);

		/* question user if files should be overwriten */
		List existingFile = existingFiles(printItems);
		// The chosen file itself is left out of the overwrite question.
		existingFile.remove(file);
		// Returns true when the run should go on, and false after a cancelled chooser or a refused
		// overwrite.
		if (!confirmOverwrite(before, existingFile)) {
			return true;
		}

		return false;
	}

	/**
	 * Turns the pattern (filter name mapped to participant list) into PrintItems. map is the
	 * exporter's transform of the pattern and supplies the output names for each SheetOutputMode;
	 * its merged-name lists are edited in place when a group is split. Participants are
	 * partitioned through Stuff.partition using the user.participants.per.document preference.
	 */
	@Nullable
	private List createDocuments(File output /* can be file or dir */,
			Map map, Map pattern, List persons,
			Course2 calibration) {
		int participantKlausCount = AppPreferences.getInt("user.participants.per.document"); //$NON-NLS-1$
		File parentFile = output;
		// With a directory output the files go into it; otherwise they go beside the chosen file.
		if (!output.isDirectory()) {
			parentFile = parentFile.getParentFile();
		}

		String calibrationText = ""; //$NON-NLS-1$
		List answer = null;
		List questions = null;
		// Merged layouts name the document after the first answer-sheet name, or else after the
		// first all-in-one name. When neither list exists an IllegalStateException is thrown.
		if (printSettings.getCompositionType() == PdfCompositionType.ONE_MERGED
				|| printSettings.getCompositionType() == PdfCompositionType.TWO_MERGED) {
			answer = (List) map.get(SheetOutputMode.ALL_ANSWER_SHEETS);
			questions = (List) map.get(SheetOutputMode.ALL_IN_ONE);
			if (answer != null) {
				calibrationText = withPdfExtension((String) answer.get(0));
			} else if (questions != null) {
				calibrationText = withPdfExtension((String) questions.get(0));
			} else {
				throw new IllegalStateException("No pattern given"); //$NON-NLS-1$
			}
		}
		File cal = new File(parentFile, calibrationText);

		List tempFileList = new ArrayList();
		List documents = new ArrayList();

		for (Iterator it = pattern.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String filterName = (String) entry.getKey();
			// A non-empty filter name gets an underscore before it is appended, so groupA becomes
			// groupA_.
			if (!filterName.isEmpty()) {
				filterName = filterName + "_"; //$NON-NLS-1$
			}
			List docPersons = (List) entry.getValue();

			if (printSettings.getCompositionType() == PdfCompositionType.INDIVIDUAL) {
				// remove rather than get, so only the first pattern entry adds the individual file
				// names and they are not listed twice.
				List expected = (List) map.remove(SheetOutputMode.INDIVIDUAL);
				if (expected != null) {
					for (Iterator namesIt = expected.iterator(); namesIt.hasNext();) {
						String name = (String) namesIt.next();
						tempFileList.add(new File(parentFile, withPdfExtension(name)));
					}
				}

				// tempFileList is shared by all items and becomes each item's outputs (sixth
				// constructor argument), while persons becomes tempFiles.
				PrintItem pi = new PrintItem(this, output, docPersons, persons,
						calibration, tempFileList);
				pi.appendSuffix(filterName);
				documents.add(pi);
			} else {
				Map keyPersonCount = Stuff.partition(
						docPersons, participantKlausCount);

				// A single group keeps the calibrationText name unchanged.
				if (keyPersonCount.size() == 1) { /* one document */
					PrintItem pi = new PrintItem(this, cal, docPersons,
							persons, calibration, tempFileList);
					pi.appendSuffix(filterName);
					documents.add(pi);

				} else { /* multiple docs */
					// When the participants are split, the undivided name is replaced by one name
					// per group in the merged-name lists.
					if (questions != null && questions.contains(calibrationText)) {
						questions.remove(calibrationText);
					}
					if (answer != null && answer.contains(calibrationText)) {
						answer.remove(calibrationText);
					}

					for (Iterator it2 = keyPersonCount.entrySet().iterator(); it2
							.hasNext();) {
						Map.Entry e2 = (Map.Entry) it2.next();
						PrintItem item = new PrintItem(this, cal,
								(List) e2.getValue(), persons,
								calibration, tempFileList);
						// The group key is appended before the filter name, giving each group its
						// own file.
						item.appendSuffix((String) e2.getKey() + "_"); //$NON-NLS-1$ 
						item.appendSuffix(filterName);
						documents.add(item);
						if (questions != null) {
							questions.add(item.file.getName());
						}
						if (answer != null) {
							answer.add(item.file.getName());
						}
					}
				}
			}
		}

		// Two-merged output without a professional licence gets one QuestionSheetEntry per
		// question-sheet name; PrintExamsTask only records their paths.
		if (printSettings.getCompositionType() == PdfCompositionType.TWO_MERGED
				&& !KlausMain.isProfessionalLicence()) {
			List names = (List) map.get(SheetOutputMode.ALL_QUESTION_SHEETS);
			for (Iterator it = names.iterator(); it.hasNext();) {
				String name = (String) it.next();
				File file = new File(parentFile, withPdfExtension(name));
				documents.add(new QuestionSheetEntry(this, file, null, null,
						null, null));
			}
		}
		return documents;
	}

	/**
	 * Appends .pdf unless the name already ends with it: exam gives exam.pdf, and exam.pdf stays
	 * as it is.
	 */
	@NotNull
	static String withPdfExtension(String name) {
		if (!name.endsWith(".pdf")) { //$NON-NLS-1$
			name += ".pdf"; //$NON-NLS-1$
		}
		return name;
	}

	/**
	 * Finishes one generated document. Depending on layoutMode it either keeps the calibration
	 * cover as a separate file or merges it with resultFile into saveFile, then records each
	 * output path in resultFiles without duplicates. resultFile is where the generator wrote;
	 * saveFile is the item's final name.
	 */
	final void addOutput(File calibrationFile, File resultFile,
			File saveFile, List outs, DuplexMode duplexSettings,
			CalibrationPosition layoutMode) {
		File[] concatedFiles = null;

		// With EXTRA_DOCUMENT the calibration stays its own file, and a merge is needed only to
		// move a temporary result into saveFile.
		if (layoutMode == CalibrationPosition.EXTRA_DOCUMENT) {
			if (outs == null) {
				outs = new ArrayList();
			}
			if (calibrationFile != null) {
				outs.add(calibrationFile);
			}
			if (!saveFile.equals(resultFile)) {
				concatedFiles = new File[] { resultFile };
			}
		} else {
			// Otherwise the calibration pages are merged in: BEFORE gives [calibration, result],
			// and any other position gives [result, calibration].
			concatedFiles = new File[2];
			if (layoutMode == CalibrationPosition.BEFORE) {
				concatedFiles[0] = calibrationFile;
				concatedFiles[1] = resultFile;
			} else {
				concatedFiles[0] = resultFile;
				concatedFiles[1] = calibrationFile;
			}
		}

		if (concatedFiles != null) {
			try {
				boolean pdfsUnlocked = Initializer.isFeatureEnabled(Feature.KLAUS_UNLOCKED_PDFS);
				// The merge applies the final encryption, which is why printQuestionnaire
				// generates results that will be merged without encryption.
				EncryptionLevel level = pdfsUnlocked ? EncryptionLevel.NONE
						: EncryptionLevel.NO_EDITING;
				PdfFormatter.mergePdfFilesSmart(concatedFiles, saveFile
						.getAbsolutePath(), new PdfEncryptor(level),
						duplexSettings, false);
				// The merge inputs are deleted, except the calibration file, which later items
				// reuse and the finish action removes if it is temporary.
				for (int i = 0; i < concatedFiles.length; i++) {
					File file = concatedFiles[i];
					if (!file.equals(calibrationFile)) {
						file.delete();
					}
				}
				// After a merge, saveFile replaces whatever outputs listed before.
				if (outs == null) {
					outs = new ArrayList();
				} else {
					outs.clear();
				}
				outs.add(saveFile);
			} catch (AppException cl1) {
				showMessage(Messages
						.getDefaultMessage("generic.could.not.copy.tempfiles")); //$NON-NLS-1$
				LOG
						.error("concatenation files", cl1); //$NON-NLS-1$
				// If the merge fails, nothing is recorded for this document.
				return;
			}
		} else {
			// Without a merge, saveFile is recorded directly unless it is a directory.
			if (!saveFile.isDirectory()) {
				outs.add(saveFile);
			}
		}

		for (Iterator it = outs.iterator(); it.hasNext();) {
			saveFile = (File) it.next();
			if (!resultFiles.contains(saveFile.getAbsolutePath())) {
				resultFiles.add(saveFile.getAbsolutePath());
			}
		}
		// A separate calibration file is reported too, but only once.
		if (layoutMode == CalibrationPosition.EXTRA_DOCUMENT
				&& calibrationFile != null
				&& !resultFiles.contains(calibrationFile.getAbsolutePath())) {
			resultFiles.add(calibrationFile.getAbsolutePath());
		}

	}

	/**
	 * Returns true when the user refuses to overwrite and the run is aborted; returns false when
	 * no file exists yet or the user agrees.
	 */
	private boolean confirmOverwrite(List before, List existing) {
		if (existing.isEmpty()) {
			return false;
		}

		MigPanel panel = ConfirmationDialog
				.buildListMessage(
						existing,
						Messages
								.getDefaultMessage("printexam.ti.overwrite.files.question"), //$NON-NLS-1$
						new PdfFileNameRenderer(this));

		int rv = JOptionPane
				.showConfirmDialog(
						AppContext.getMainWindow(),
						panel,
						Messages
								.getDefaultMessage("printexam.ti.overwrite.files.question"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (rv != JOptionPane.YES_OPTION) {
			MessageBus.reportInfo(Messages
					.getDefaultMessage("printexam.it.print.aborted")); //$NON-NLS-1$
			// Unlike the cancel path in print, this releases each Course2 that is not in the
			// snapshot one at a time.
			Collection used = Application.getUnanonymizedParticipantVector();
			for (Iterator it = used.iterator(); it.hasNext();) {
				Course2 p = (Course2) it.next();
				if (!before.contains(p)) {
					p.release();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Collects the items' target files that already exist and are not directories, for the
	 * overwrite question.
	 */
	@NotNull
	private static List existingFiles(List items) {
		List existing = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			PrintItem item = (PrintItem) it.next();
			File file = item.file;
			if (!file.isDirectory() && file.exists()) {
				existing.add(file);
			}
		}
		return existing;
	}

	/**
	 * Individual and two-merged output produce several files and need a directory, except in a
	 * PDF-form preview. Examples: NORMAL with INDIVIDUAL gives true, PREVIEW with PDF_FORM and
	 * INDIVIDUAL gives false, and ONE_MERGED always gives false.
	 */
	private boolean usesSaveDirectory() {
		boolean pdfForm = printMode == RenderMode.PREVIEW
				&& printSettings.getSheetType() == AnswerSheetType.PDF_FORM;
		return !pdfForm
				&& (printSettings.getCompositionType() == PdfCompositionType.INDIVIDUAL || printSettings
						.getCompositionType() == PdfCompositionType.TWO_MERGED);
	}

	protected static void showMessage(String msg) {
		DialogUtils.showMessage(msg);
	}

	/**
	 * Reads the look mode that print sets at its start.
	 */
	static boolean isPdfForm() {
		return Application.getLookMode() == AnswerSheetType.PDF_FORM;
	}
}
