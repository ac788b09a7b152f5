/*
 * Configures the output of the generic questionnaire, a single course that
 * createGenericQuestionnaire finds or creates for the current evaluation. getPanel copies the
 * layout settings of the current evaluation onto that course's evaluation. It then builds a
 * QuestionnaireBatch for the chosen directory and filename pattern, with no participant filter,
 * and returns its task with an AutoOpenChecker as finish listener. format2 blocks only when some
 * course has no question catalog.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericQuestionnaireDialog extends ConfigurablePage

{
private TextPatternOption filenamePatternField;
private FileSelectSection directoryField;
/** Logger. */
private static Logger log = Logger.getLogger(GenericQuestionnaireDialog.class);


   public GenericQuestionnaireDialog() {
		super("Echten Fragebogen erzeugen");
                AppContext.getCurrentEvaluation().getParticipantType();
              
                
		// Left empty, so the filename pattern option offers no variables.
		List<String> keyList = new LinkedList<String>();
		
		this.directoryField = new FileSelectSection("Verzeichnis", "qpreal", this);
		filenamePatternField = new TextPatternOption("Muster für Dateinamen", keyList, true, "Hilfe zum Dateinamensmuster", "Der Fragebogen oder die Fragebögen werden in das angegebene Verzeichnis geschrieben. Die Namen richten sich nach dem angegebenen Muster.", null, "cpq.nosurvey.filename.pattern");

		List<PageSection> sections = new LinkedList<PageSection>();
		sections.add(new LabelSection("<html>Das Aussehen der hier erzeugten Fragebögen entspricht dem Musterfragebogen.<br>Bitte stellen Sie dort das gewünschte Aussehen ein.</html>"));
		sections.add(new SectionHeaderOption("Ausgabe"));
		sections.add(directoryField);
		sections.add(filenamePatternField);
		initSections(sections);
	}


	@Override
	public final BackgroundTask getPanel() {
		Course2 realQuest;
		Evaluation eval = AppContext.getCurrentEvaluation();
		try {
			realQuest = SampleQuestionnaireDialog2.createGenericQuestionnaire(eval);
		}
		catch (DuplicateKeyException e) {
			log.error(e);
			ErrorDispatcher.notifyError("Fehler beim Erzeugen des generischen Bogens", e, false, null, this.getClass());
			// A duplicate key is logged and reported, and no task is returned.
			return null;
		}
		SampleQuestionnaireDialog2.copyLayout(eval, realQuest.getEvaluation());
		QuestionnaireBatch batch = new QuestionnaireBatch();
		List<Course2> courses = new LinkedList<Course2>();
		courses.add(realQuest);
		// The single course is sorted by printedCheck into the finished list or the pending list.
		batch.finishedQuestionnaires = Course2.printedCheck.filterAccepted(courses);
		batch.pendingQuestionnaires = Course2.printedCheck.filterRejected(courses);
		FileSelectSection files = directoryField;
		batch.outputDirectory = files.fileChooser.getSelectedPath();
		batch.filenameTemplate = filenamePatternField.textField.getText();
		batch.participantFilter = null;
		QuestionnaireBatchTask gen = new QuestionnaireBatchTask(batch);
		AutoOpenChecker opener = new AutoOpenChecker(gen);
		// The checker is run when the generation task finishes.
		gen.setFinishedListener(opener);
		return gen;
	}

	@Override
	public String getName() {
		return "Fragebogen erzeugen";
	}


	@Override
	public final String getErrorTitle() {
		return getName();
	}


	@Override
	public final String format2(Object o) {
		// Only courses without a question catalog block here.
		List<Course2> courses = (List<Course2>)o;
		List cats = Course2.CATEGORY_HELPER.collectCategoryNames(courses);
		if (!cats.isEmpty())
			return Stuff.formatItemList(Messages.getDefaultMessage("paperquestoptions.nocats.er"), Messages.getDefaultMessage("paperquestoptions.nocats.he"), cats, null, false);
		return null;
	}
}
