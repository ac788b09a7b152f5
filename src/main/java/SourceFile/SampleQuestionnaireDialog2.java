/*
 * Configures and generates the sample questionnaire, which is one generic course standing for all
 * waves of the current evaluation. createGenericQuestionnaire finds that course or creates it.
 * copyLayout carries the intro, header, heading and heading alignment over to the course's
 * evaluation. getPanel makes that course the only target before handing over to
 * SampleQuestionnaireJob. GenericQuestionnaireDialog also uses the two public static helpers.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SampleQuestionnaireDialog2 extends SampleQuestionnaireJob

{
/** Logger. */
private static Logger log = Logger.getLogger(SampleQuestionnaireDialog2.class);


   /**
    * Returns null when the list may be used, otherwise the first blocking message. The generic
    * questionnaire is looked up first, so a duplicate key or an already created questionnaire
    * blocks before the waves without a question catalog are checked.
    */
   private static String validateCategories(List category) {
		Course2 genericQuest;
		try {
			genericQuest = createGenericQuestionnaire(AppContext.getCurrentEvaluation());
		}
		catch (DuplicateKeyException e) {
			return "Interner Fehler: Finde Fragebogen doppelt";
		}
		// A generic questionnaire that is already created blocks the page.
		if (genericQuest.printing.isCreated())
			return "Der Fragebogen ist bereits erzeugt.";
		List cats = Course2.CATEGORY_HELPER.collectCategoryNames(category);
		if (!cats.isEmpty())
			return Stuff.formatItemList(Messages.getDefaultMessage("paperquestoptions.nocats.er"), Messages.getDefaultMessage("paperquestoptions.nocats.he"), cats, null, false);
		return null;
	}

   public SampleQuestionnaireDialog2() {
		super("Musterfragebogen erzeugen");
		LogoSection logoPrintSection = new LogoSection("FOO", "quest.use.logo", "Logo oben rechts auf dem Bogen platzieren", AppContext.getLogoSetting());
		InstructionsSection assistance = new InstructionsSection("Ausfüllanleitung auf dem Bogen", PaperSurveySettings.paperIntro, InstructionsSection.getDefaultVariables(), null);
		LinkedList<String> availableVariables = new LinkedList<String>();			
		availableVariables.addAll(AddressFormatter.getPrintDateKeys());
		// Also stores the option in the inherited field, so the job can read the header pattern.
		TextPatternOption headerSection = headerPatternField = new TextPatternOption("Kopfzeile", availableVariables, false, "Hilfe zur Kopfzeile", "Die Kopfzeile wird ganz oben auf jeder Seite angezeigt", null, "cpq.header.novar");
		TextPatternOption heading = firstPatternField = new TextPatternOption("Überschrift", availableVariables, false, "Hilfe zur Überschrift", "Die Überschrift wird in größerem Schriftgrad am Anfang der ersten Seite der Bögen angezeigt", null, "cpq.heading.novar");
		HeadingAlignmentOption style = new HeadingAlignmentOption(PaperSurveySettings.paperHeadingAlign, "Ausrichtung der Überschrift", null, TextAlignment.CENTER);
		
		outputOptions = new OutputFileOptions("Alle Musterfragebögen in einer PDF-Datei speichern", "Jeden Musterfragebogen in einer eigenen PDF-Datei speichern", "qppreview", "cpq.single.filename.pattern", availableVariables, "Die Musterfragebögen werden alle in das angegebene Verzeichnis geschrieben. Die Namen richten sich nach dem angegebenen Muster.", 
								"qpPreviewOnefile", "pdf", "Musterfrageboegen_"+ AppContext.getCurrentEvaluation(), this, 
								Messages.getDefaultMessage("generic.he.adjust.duplex.questionnaire"));

		List<PageSection> sections = new LinkedList<PageSection>();
		sections.add(new LabelSection("<html>Es wird für alle Wellen derselbe Fragebogen verwendet.<br>Das Aussehen dieses Bogens können Sie hier einstellen.</html>"));
		sections.add(logoPrintSection);
		sections.add(assistance);
		sections.add(new SectionHeaderOption("Seitenkopf"));
		sections.add(headerSection);
		sections.add(heading);
		sections.add(style);

		sections.add(new SectionHeaderOption("Ausgabe"));
		sections.add(outputOptions);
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
			return null;
		}
		// Reads the descriptor from the first selected course, if there is one, before courses
		// is replaced.
		if (!((List<Course2>) target).isEmpty())
			realQuest.setSettingOverride(((List<Course2>) target).get(0).getSettingOverride());
		Evaluation genEval = realQuest.getEvaluation();
		List<Course2> courses = new LinkedList<Course2>();
		courses.add(realQuest);
		// The selection is replaced, so the inherited job works only on the generic course.
		target = courses;
		// Copied before the job is built, so the generic evaluation already carries the layout set
		// on this page.
		copyLayout(eval, genEval);
		return super.getPanel();
	}

	
	/**
	 * The intro and heading alignment are Setting values, and header and heading are named
	 * properties; each part goes from source to target.
	 */
	public static void copyLayout(Evaluation source, Evaluation target) {
		copyStyle(PaperSurveySettings.paperIntro, source, target);
		copySetting("cpq.header.novar", source, target);
		copySetting("cpq.heading.novar", source, target);
		copyStyle(PaperSurveySettings.paperHeadingAlign, source, target);
	}
	
	
	private static void copyStyle(Setting setting, Evaluation source, Evaluation target) {
		// Writes the source's single value into the target at index 0.
		setting.setValue(target, 0, setting.getSingleValue(source));
	}
	
	
	private static void copySetting(String settingName, Evaluation source, Evaluation target) {
		EvalProperty se1 = EvalProperty.find(settingName, source);
		EvalProperty se2 = EvalProperty.find(settingName, target);
		// Saves only when the values differ, and needs a non-null source value because equals is
		// called on it.
		if (!se1.getValue().equals(se2.getValue())) {
			se2.setValue(se1.getValue());
			se2.save();
		}
	}
	
	/**
	 * Create or load the instance of Course2 holding the generic questionnaire for paper questionnaires of
	 * the specified evaluation.
	 */
	public static Course2 createGenericQuestionnaire(Evaluation eval) throws DuplicateKeyException {
		Subject subject = eval.getSubject();
		Evaluation genEval = subject.getUnpublishedSpecial();
		String courseName = eval.getName() + "_single";
		// Lookup by name makes repeated calls return the same course; for an evaluation named
		// "Umfrage" the name is "Umfrage_single".
		Course2 genericQuest = Course2.findByName(courseName);
		if (genericQuest != null)
			return genericQuest;
		EvaluationPhase pstyle = EvaluationPhase.GET_FROM_EVAL;
		int xcount = 0;
		Boolean includeForAnonymous = Boolean.FALSE;
		// Created in the subject's unpublished special evaluation, with the dummy questionnaire
		// record, type and lookup from GenericQuestForm.
		Course2 courseIt = Course2.create(new CourseData(genEval, courseName, courseName, GenericQuestForm.getDummyQuestRecord(subject), GenericQuestForm.getDummyQuestType(subject), GenericQuestForm.getDummyQuestLookup(subject), pstyle, xcount, includeForAnonymous, null, null, null, null, null, null, null, null, null, null, null, null));
		return courseIt;
	}

	@Override
	public final String format2(Object o) {
		// Returns null when nothing blocks, otherwise the first blocking message.
		return validateCategories((List) o);
	}
	
}
