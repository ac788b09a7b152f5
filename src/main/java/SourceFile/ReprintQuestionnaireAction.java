/*
 * Writes the stored questionnaire PDF of one course and language from the database to outputPath.
 * It can impose two pages per sheet and repeat the result a computed number of times. setTarget
 * must be called before execute, and setOptions supplies the copies, the combined flag, the index
 * range and the duplex mode that feed the repeat count. Intermediate results go to temporary files
 * whenever a later step still has to transform them.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Druckt existierende Fragebögen aus einer Datenbankverbindung aus.
 *
 */
public class ReprintQuestionnaireAction extends BackgroundTask implements
		FileOutputProvider {

	private static final Logger log = Logger.getLogger(ReprintQuestionnaireAction.class);

	private Course2 course;
	String outputPath;
	private DuplexMode duplexMode = DuplexMode.NO_DUPLEX;
	private boolean combined;
	/**
	 * Read by PaperQuestionnaireAction to choose how it names the output files.
	 */
	boolean withTemplate;
	private int copies = 1;
	private int startIndex;
	private int endIndex;

	private Language language;
	/**
	 * When set, the exported PDF is imposed two pages per sheet before any repetition.
	 */
	public boolean copy;


	public ReprintQuestionnaireAction(boolean withTemplate) {
		this.withTemplate = withTemplate;
	}

	public ReprintQuestionnaireAction() {
	}

	/**
	 * Returns a new list holding just outputPath, which is null until a caller sets it.
	 */
	public final List getGeneratedFiles() {
		LinkedList out = new LinkedList();
		out.add(outputPath);
		return out;
	}

	public final void setTarget(Course2 course, Language language) {
		this.course = course;
		this.language = language;
	}

	public final void setOptions(int copies, boolean combined, int startIndex, int endIndex, DuplexMode duplexMode) {
		this.duplexMode = duplexMode;
		this.combined = combined;
		this.copies = copies;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public void execute() {
		if (course == null) {
			throw new CatalogException("Keine Veranstaltung übergeben.");
		}
		fireProgress(40,"Fragebögen erneut drucken", "Lade aus der Datenbank");
		if (!course.hasQuestionnaireIn(language)) {
			throw new CatalogException("Zu dieser Veranstaltung wurde noch kein Fragebogen erzeugt");
		}
		/*
		 * With a single copy and no copy option the questionnaire is written
		 * directly to the output file, otherwise to a temporary file.
		 */
		int score = QuestionnairePdfRenderer.computeScore(copies, combined, 
				course, endIndex, startIndex);	
		// computeScore yields the repeat count. Only with a score of 1 and no copy is the export
		// written straight to outputPath, because no later step changes it.
		String outFile;
		if (score == 1 && !copy) {
			outFile = outputPath;
		} else {
			outFile = AbstractCreatePaper.createTempFile();
		}
		fireProgress(80,getName(),"Erzeuge Fragebögen...");
		int id = course.getQuestionnaireId(language).intValue();
		if (!Questionnaire.hasPdf(id)) {
			throw new DetailedException2(
					"Dieser Fragebogen ist nicht in der Datenbank gespeichert.");
		}

		File exported = Questionnaire.exportPdf(id, outFile);
		if (exported == null) {
			throw new CatalogException(
					"Konnte Fragebogen nicht aus der Datenbank laden.");
		}
		String outFile2;
		// The imposition target is outputPath for a single repetition, otherwise a temporary file
		// that is then handed to concatenatePdf.
		if (score == 1) {
			outFile2 = outputPath;
		} else {
			outFile2 = AbstractCreatePaper.createTempFile();
		}
		if (copy) {
			fireProgress(90,getName(),"Erzeuge Kopien");
			PdfFormatter.imposeTwoPagesPerSheet(outFile, outFile2);
			outFile = outFile2;
		}
		// concatenatePdf receives the current file and the score and writes its unencrypted result
		// to outputPath in the configured duplex mode.
		if (score > 1) {
			fireProgress(90,getName(),"Erzeuge Kopien");
			PdfFormatter.concatenatePdf(outFile, score, outputPath,
					duplexMode, new PdfEncryptor(EncryptionLevel.NONE));
		}
		log.debug("Fragebogen aus der DB in " + outputPath + " gespeichert.");
		 fireProgress(99,getName(),"Fertig");
	}

	public String getName() {
		return "Fragebögen erneut drucken";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
}
