/*
 * Background task that renders one PDF per selected course and language with a shared
 * AbstractCreatePaper, either as separate files in an output directory or as temporary files
 * merged into one target. Callers pick the mode with setMergeTarget or setFileNames (plus
 * setOutputDir for separate files) and supply the courses with setSelection before execute.
 * execute counts all course-language pairs, then per pair either reprints an existing database
 * questionnaire through fileTarget or calls beforeQuestionnaire, builds the name, calls
 * writeQuestionnaire and lets the document render. Rendered paths collect in the list returned by
 * getGeneratedFiles; subclasses hook in through the protected and package-level methods.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class QuestionnaireGenerator extends BackgroundTask implements FileOutputProvider {

	private final static Logger log = Logger.getLogger(QuestionnaireGenerator.class);

	/**
	 * Raw collection whose elements execute casts to Course2; it must be set through setSelection
	 * before execute runs.
	 */
	public Collection selectedQuestionnaires;

	private ListItem2 settings;

	protected PdfEncryptor outputMode;
	
	/**
	 * A non-null value switches execute to merge mode and makes writeQuestionnaire write the
	 * intermediate files unencrypted.
	 */
	String mergedFileName;
	
	AbstractCreatePaper document;
	private String outputDir;

	/**
	 * Name without directory, i.e. relative to outputDir
	 * "" for target = {@link #mergedFileName}
	 */
	private String fileNameFormat;
	private String sampleFileNameFormat;
	
	/**
	 * Optional; when set, database-mode courses that already have a questionnaire in the language
	 * are reprinted through it instead of being rendered.
	 */
	ReprintQuestionnaireAction fileTarget;
	
	/**
	 * Dateigenerierungen
	 */
	private ArrayList generatedFiles = new ArrayList();
	/**
	 * Set only when the document actually renders a sheet, never for reprints through fileTarget.
	 */
	public boolean anyGenerated;

	public DuplexMode duplexMode = DuplexMode.NO_DUPLEX;
	
	/**
	 * Supplies per course the languages to render; execute casts each element to Language.
	 */
	public QuestionListProvider languageProvider;

	public QuestionnaireGenerator(AbstractCreatePaper m) {
		this(m, null, SecondaryQuestionListProvider.INSTANCE);
	}

	public QuestionnaireGenerator(AbstractCreatePaper m, ReprintQuestionnaireAction fileTarget) {
		this(m, fileTarget, SecondaryQuestionListProvider.INSTANCE);
	}


	private QuestionnaireGenerator(final AbstractCreatePaper m, final ReprintQuestionnaireAction fileTarget,
			final QuestionListProvider forKlaus) {
		this.document = m;
		this.fileTarget = fileTarget;
		this.languageProvider = forKlaus;
	}

	@Override
	public void execute() {
		try {
			// Reset so that running the same task again starts with an empty result list.
			generatedFiles.clear();
			anyGenerated = false;
			int total = 0;

			// The first pass only counts pairs; the total sizes the merge array and is the
			// progress denominator, e.g. two courses with one and two languages give 3 and slots 0
			// to 2.
			for (Iterator iter = selectedQuestionnaires.iterator(); iter.hasNext();) {
				Course2 course = (Course2) iter.next();
				total += languageProvider.getQuestions(course).size();
			}
			File[] files = null;

			File outDir = null;
			final boolean doMerge = mergedFileName != null;
			if (doMerge) {
				files = new File[total];
				try {
					// Intermediate files for a merge go to a fresh temporary directory; an
					// IOException here is logged and rethrown as a CatalogException.
					outDir = Initializer.createTempDirectory("paperquestionnaires");
				} catch (IOException e) {
					log.error("Generation of questionnaires failed.", e);
					throw new CatalogException(Messages.getDefaultMessage("genquestionnaires.err.generation.failed", new Object[0]), e);
				}
			} else {
				// Separate-file mode requires setOutputDir beforehand, since new File with a null
				// path throws NullPointerException.
				outDir = new File(this.outputDir);
			}

			final FileNameGenerator fileNames = createNameFormat(fileNameFormat);
			// Without a separate sample format, reprinted files are named by the regular format.
			final FileNameGenerator sampleFileNames = sampleFileNameFormat == null
					? fileNames
					: createNameFormat(sampleFileNameFormat);

			int counter = 0;
			for (Iterator iter = selectedQuestionnaires.iterator(); iter.hasNext();) {
				Course2 course = (Course2) iter.next();
				for (Iterator itLang = languageProvider.getQuestions(course).iterator(); itLang.hasNext();) {
					Language language = (Language) itLang.next();
					// The counter advances before the reprint branch can skip the pair, so counter
					// - 1 stays the pair's slot in files.
					counter++;
					fireProgress(counter, total, Messages.getDefaultMessage("genquestionnaires.ti.gen.questionnaires", new Object[0]),
							fileBaseName(course, language));

					// Reprinted pairs are not added to generatedFiles in separate-file mode and do
					// not set anyGenerated.
					if (document.isDatabaseMode() && course.hasQuestionnaireIn(language)) {
						if (fileTarget != null) {
							String name = sampleFileNames.createName(course, course.getLecturer());
							name = AddressFormatter.replaceQuestionnaireIdFor(name, course, language);
							String completeName = name + ".pdf";
							File outFile = new File(outDir, completeName);
							fileTarget.setTarget(course, language);
							fileTarget.outputPath = outFile.getAbsolutePath();
							fileTarget.execute();
							if (doMerge) {
								files[counter - 1] = outFile;
							}
						}
						continue;
					}

					// Runs before the name is built and before writeQuestionnaire, so subclass
					// changes to the course are in place for both.
					beforeQuestionnaire(course);
					String name;
					// Anonymous documents are named without the lecturer.
					if (document.isAnonymous()) {
						name = fileNames.buildName(course, null, true);
					} else {
						name = fileNames.createName(course, course.getLecturer());
					}
					writeQuestionnaire(course, language, outDir, name + ".pdf");
					// writeQuestionnaire only prepares the document; the PDF is written here.
					document.execute();
					anyGenerated = true;

					// The document reports the written path through getQuestionnaireCode.
					File outFile = new File(document.getQuestionnaireCode());
					if (doMerge) {
						files[counter - 1] = outFile;
					} else {
						generatedFiles.add(outFile.getAbsolutePath());
					}
				}
			}

			if (doMerge) {
				// In merge mode the result list holds only the merged target, replacing any
				// per-sheet paths.
				generatedFiles.clear();
				generatedFiles.add(mergedFileName);
				// Encryption and duplex apply to the merged file only, since writeQuestionnaire
				// wrote the intermediate files unencrypted.
				PdfFormatter.mergePdfFiles(files, mergedFileName, outputMode, duplexMode);
			}
		} catch (Throwable t) {
			// Geprüfte Ausnahmen unverändert weiterreichen
			throw sneakyThrow(t);
		}
	}

	/**
	 * Called once per rendered pair, not for reprints; the default does nothing.
	 */
	protected void beforeQuestionnaire(final Course2 course) {
	}

	/**
	 * execute calls this once for the regular format and once more when a sample format is set.
	 */
	FileNameGenerator createNameFormat(final String format) {
		return new FileNameGenerator(format);
	}

	@Override
	public final List getGeneratedFiles() {
		return generatedFiles;
	}

	protected void writeQuestionnaire(Course2 course, Language language, File outputFile, String completeName)
			throws CatalogException {
		// Uses the settings stored by setSelection, so setSelection must come first.
		document.init(course, language, settings);
		String realName = "";
		// Preview documents get the sample prefix message, other documents get namePrefix; with
		// the defaults here both prefixes apply and namePrefix is empty.
		if (hasSamplePrefix()) {
			realName = document.isPreview()
					? Messages.getDefaultMessage("genquestionnaires.xx.prefix.sample", new Object[0])
					: namePrefix();
		}
		final File out = new File(outputFile, realName + completeName);
		// Separate files are encrypted one by one with outputMode, merge intermediates get
		// NO_ENCRYPTION.
		document.setSource(out.getAbsolutePath(), mergedFileName == null ? outputMode : PdfEncryptor.NO_ENCRYPTION);
	}

	protected boolean hasSamplePrefix() {
		return true;
	}

	String namePrefix() {
		return "";
	}

	String fileBaseName(final Course2 course, final Language language) {
		final String base;
		// With several languages the language is appended, e.g. a two-language course "Math"
		// yields "Math - English"; a single-language course yields just "Math".
		if (course.getLanguagesList().size() != 1) {
			base = course.getName() + " - " + language.getDisplayName();
		} else {
			base = course.getName();
		}
		return base;
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("genquestionnaires.ti.generate.questionnaires", new Object[0]);
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	public final void setOutputDir(final String outputDir) {
		// The directory is checked when it is set, not when execute runs.
		if (!new File(outputDir).isDirectory()) {
			throw new IllegalArgumentException("Der übergebene String ist kein Verzeichnispfad oder das"
					+ " Verzeichnis existiert nicht: " + outputDir);
		}
		this.outputDir = outputDir;
	}

	public final void setSelection(Collection questionnaires, ListItem2 settings) {
		this.selectedQuestionnaires = questionnaires;
		this.settings = settings;
	}

	@Override
	public BackgroundTask getSecondaryAction() {
		// A new forwarding action is created on each call, all pointing at this generator.
		return new ProgressForwardingAction(this);
	}

	public final void setMergeTarget(String fileName, PdfEncryptor encryption) {
		this.mergedFileName = fileName;
		// The sample name format is left as set by an earlier setFileNames call.
		this.fileNameFormat = "";
		this.outputMode = encryption;
	}

	public final void setFileNames(final String fileName, final String sampleNamePrefix,
			PdfEncryptor encryption) {
		this.mergedFileName = null;
		// Example: pattern "X" with prefix "S_" gives regular names from "S_X" and reprint names
		// from "X"; a null prefix gives "X" for both.
		if (sampleNamePrefix == null) {
			this.sampleFileNameFormat = null;
			this.fileNameFormat = fileName;
		} else {
			this.sampleFileNameFormat = fileName;
			this.fileNameFormat = sampleNamePrefix + fileName;
		}
		this.outputMode = encryption;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable, checked or not, is rethrown
		// unchanged; the RuntimeException return type only lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}
}
