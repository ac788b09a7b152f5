/*
 * Generates one paper questionnaire PDF per course and language by driving a
 * ReprintQuestionnaireAction for each pair, and can merge all of them into one file. configure
 * must be called before execute to supply the courses and the provider that lists each course's
 * languages. outputPath or mergedFileName chooses where the results go. Each generated path is
 * collected in generatedFiles, which is replaced by the merged file name when merging. The
 * secondary action is retargeted through setTarget and its outputPath for every pair, while its
 * other options stay as the caller set them.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stellt Methoden zum Ausdrucken von Fragebögen in Papierform bereit.
 *
 */
public class PaperQuestionnaireAction  extends BackgroundTask implements FileOutputProvider
{

    private static final Logger log = Logger.getLogger(PaperQuestionnaireAction.class);
    private ReprintQuestionnaireAction secondaryAction;
    public String outputPath;
    public String mergedFileName;
    private Collection courses;
    public String layoutName;
    public DuplexMode duplexMode = DuplexMode.NO_DUPLEX;
    private QuestionListProvider languageProvider;
    private List generatedFiles = new ArrayList();


    public PaperQuestionnaireAction(ReprintQuestionnaireAction secondaryAction) {
    	super();
    	this.secondaryAction = secondaryAction;
    }

    public void execute()
    {
        // The first pass counts all course and language pairs, so the merge array and the progress
        // total match the number of files produced. For example, two courses with 1 and 2
        // languages give a total of 3.
        int total = 0;
        for (Iterator iterator = courses.iterator(); iterator.hasNext();) {
			Course2 course2 = (Course2) iterator.next();
			total += languageProvider.getQuestions(course2).size();
		}
        generatedFiles.clear();
		// A non-null mergedFileName switches to merge mode: the single files go to the
		// paperquestionnaires data directory and outputPath is not used.
		boolean useMerge = mergedFileName != null;
		File mergeList[] = null;
		File outdir;
		if (useMerge) {
			mergeList = new File[total];
			try {
				outdir = Initializer.getDataDirectory("paperquestionnaires");
			} catch (FileNotFoundException e) {
				log.error("Generierung der Bögen fehlgeschlagen", e);
				throw new CatalogException("Generierung fehlgeschlagen: Datei nicht gefunden.");
			} catch (IOException e) {
				log.error("Generierung der Bögen fehlgeschlagen", e);
				throw new CatalogException("Generierung fehlgeschlagen: Ein / Ausgabefehler.");
			}
		} else {
			outdir = new File(this.outputPath);
		}
		FileNameGenerator gen2 = new FileNameGenerator(layoutName);
		int index = 0;
		for (Iterator courseIt = courses.iterator(); courseIt
				.hasNext();) {
			Course2 course = (Course2) courseIt.next();
			for (Iterator languageIt = languageProvider.getQuestions(course)
					.iterator(); languageIt.hasNext();) {
				Language lang = (Language) languageIt.next();
				// index is post-incremented here, so after this line index - 1 is the slot of the
				// current pair in mergeList. The course name alone labels the progress when the
				// course has just one language.
				fireProgress(index++, total,
						"Bögen generieren",
						languageProvider.getQuestions(course).size() == 1 ? course.getName() : course.getName() + " - " + lang.getDisplayName());
				String fileName;
				// With a template the name is built from the course alone, otherwise from the
				// course and its lecturer. The questionnaire id for the language is then
				// substituted into the name.
				if (secondaryAction.withTemplate) {
					fileName = gen2.buildName(course, null, true);
				} else {
					fileName = gen2.nameForParticipant(course, course.getLecturer());
				}
				fileName = AddressFormatter.replaceQuestionnaireIdFor(fileName, course, lang);
				File out = new File(outdir, fileName + ".pdf");
				secondaryAction.setTarget(course, lang);
				secondaryAction.outputPath = out.getAbsolutePath();
				secondaryAction.execute();
				generatedFiles.add(out.getAbsolutePath());
				if (useMerge) {
					mergeList[index - 1] = out;
				}
			}
		}
		if (useMerge) {
			// The merged PDF is written unencrypted in the chosen duplex mode, and afterwards the
			// file list holds only its name.
			PdfFormatter.mergePdfFiles(mergeList, mergedFileName, new PdfEncryptor(EncryptionLevel.NONE), duplexMode);
			generatedFiles.clear();
			generatedFiles.add(mergedFileName);
		}
    }

	public String getName() {
		if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
			return "Papierfragebögen/Deckblätter erzeugen";
		} else {
			return "Papierfragebögen erzeugen";			
		}
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	public final void configure(List courses, QuestionListProvider languageProvider) {
		this.courses = courses;
		this.languageProvider = languageProvider;
	}

	public BackgroundTask getSecondaryAction() {
		return secondaryAction;
	}

	final public List getGeneratedFiles() {
		return generatedFiles;
	}
	
}
