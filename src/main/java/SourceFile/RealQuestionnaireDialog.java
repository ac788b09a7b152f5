/*
 * Configures generation of real questionnaires for the selected courses. The constructor adds the
 * participant and free-column filter sections only when the evaluation is not anonymous. execute
 * enables or hides these before each showing, based on the answer and print counts. format2 checks
 * the selection. getPanel turns the options into a QuestionnaireBatch and returns its generation
 * task, whose finish listener depends on the edition.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.List;

public final class RealQuestionnaireDialog extends ConfigurablePage {
   private OutputFileOptions outputOption;
   private SectionHeaderOption outputHeader;
   private QuestionnaireFilterOption participantsOption;
   /** The selected courses the questionnaires are made for; the action's target as a list. */
   private List<Course2> courses;
   private FreeCombosOption filterOption;
   private SectionHeaderOption filterHeader;
   private SectionHeaderOption participantsHeader;

   public RealQuestionnaireDialog() {
		super("Echten Fragebogen erzeugen");
		ParticipantType mappingMode = AppContext.getCurrentEvaluation().getParticipantType();
		List<String> availableVariables = AddressFormatter.getKeysForPersonType(mappingMode);
		List<PageSection> sections = new LinkedList<PageSection>();
		// Key for the filename pattern of anonymous evaluations; it is replaced for the other
		// participant types.
		String fileNamePattern = "cpq.survey.filename.pattern";
		if (mappingMode != ParticipantType.ANONYMOUS) {
			this.participantsOption = new QuestionnaireFilterOption("qp.paperq.partis");
			this.filterOption = new FreeCombosOption();
			fileNamePattern = "cpq.participants.filename.pattern";
		}

		outputOption = new OutputFileOptions("Alle Fragebögen in einer PDF-Datei speichern", "Jeden Fragebogen in einer eigenen PDF-Datei speichern", "qpreal", fileNamePattern, availableVariables, "Die Fragebögen werden alle in das angegebene Verzeichnis geschrieben. Die Namen richten sich nach dem angegebenen Muster.", "qpRealOnefile", "pdf", "Frageboegen_" + AppContext.getCurrentEvaluation().getName(), this, Messages.getDefaultMessage("generic.he.adjust.duplex.questionnaire"));

		sections.add(new LabelSection("<html>Das Aussehen der hier erzeugten Fragebögen entspricht dem Musterfragebogen.<br>Bitte stellen Sie dort das gewünschte Aussehen ein.</html>"));
		if (participantsOption != null) {
			participantsHeader = new SectionHeaderOption("Erzeugen für welche Befragten");
			sections.add(participantsHeader);
			sections.add(participantsOption);
		}
		if (filterOption != null) {
			filterHeader = new SectionHeaderOption("Filtern nach freien Spalten");
			sections.add(filterHeader);
			sections.add(filterOption);
		}
		outputHeader = new SectionHeaderOption("Ausgabe");
		sections.add(outputHeader);
		sections.add(outputOption);
		sections.add(new TwoOnOneOption(false));
		initSections(sections);
	}

	@Override
	public final BackgroundTask getPanel() {
		// Refreshes the courses field from the current target.
		courses = (List<Course2>) Stuff.toList(target);
		QuestionnaireBatch batch = new QuestionnaireBatch();
		batch.finishedQuestionnaires = Course2.printedCheck.filterAccepted(courses);
		batch.pendingQuestionnaires = Course2.printedCheck.filterRejected(courses);
		batch.mergedOutputFile = outputOption.getFileName();
		batch.outputDirectory = outputOption.getDirectory();
		batch.filenameTemplate = outputOption.getPattern();
		// No task is built when neither a merged file name nor a filename pattern is available.
		if (batch.mergedOutputFile == null && batch.filenameTemplate == null)
			return null;
		QuestionnaireFilterOption participants = participantsOption;
		// Null for anonymous evaluations; otherwise the first selected button gives ALL, then
		// UNANSWERED, and UNPRINTED is the fallback.
		batch.participantFilter = (participants == null) ? null : participants.setting.isSelected() ? ParticipantFilter.ALL : participants.unansweredButton.isSelected() ? ParticipantFilter.UNANSWERED : ParticipantFilter.UNPRINTED;
		// filterOption ist bei anonymen Befragungen null
		String[] filters;
		if (filterOption == null) {
			filters = null;
		}
		else {
			FreeCombosOption combos = filterOption;
			String[] values = null;
			// Nur sichtbare Auswahlfelder mit echtem Wert filtern; Platzhalter-Einträge gelten als kein Filter
			for (int index = combos.comboBoxes.length - 1; index >= 0; index--) {
				AutoSizeComboBox combo = combos.comboBoxes[index];
				if (combo.isVisible()) {
					Object selectedItem = combo.getSelectedItem();
					if (selectedItem != null && selectedItem != "<Beliebiger Wert>" && selectedItem != "Keine Werte vorhanden") {
						if (values == null)
							values = new String[index + 1];
						// This entry filters for an empty value, stored as the empty string.
						if (selectedItem == "<Leerer Wert>")
							values[index] = "";
						else
							values[index] = selectedItem.toString();
					}
					else if (values != null) {
						values[index] = null;
					}
				}
				else if (values != null) {
					values[index] = null;
				}
			}
			filters = values;
		}
		batch.addressFilters = filters;
		batch.duplexMode = outputOption.isDuplexAdjusted() ? DuplexMode.A4_DUPLEX : DuplexMode.NO_DUPLEX;
		// True when some questionnaire is pending; it is passed as the anonymous flag of
		// ReportingFinishListener.
		boolean collateOnPrinter = !batch.pendingQuestionnaires.isEmpty();
		QuestionnaireBatchTask gen = new QuestionnaireBatchTask(batch);
		AutoOpenChecker opener = new AutoOpenChecker(gen);
		// Only the reporting edition uses the listener that reloads the current context before
		// reporting.
		if (Initializer.isReportingEdition()) {
			gen.setFinishedListener(new ReportingFinishListener(this, collateOnPrinter, gen, opener));				
		}
		else {
			gen.setFinishedListener(new FinishListener(this, gen, opener));
		}
		return gen;
	}

	@Override
	public final String getName() {
		return "Fragebogen erzeugen";
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final String getOkText() {
		return "Erzeugen";
	}

	@Override
	public final void execute() {
		super.execute();
		courses = (List<Course2>) Stuff.toList(target);
		// Needs a non-empty target, because the evaluation is read from the first course.
		Evaluation eval = courses.get(0).getEvaluation();
		// The output file options are hidden only for an anonymous evaluation with exactly one
		// course.
		boolean unique = (eval.getParticipantType() != ParticipantType.ANONYMOUS || courses.size() > 1);
		outputHeader.setSectionVisible(unique);
		outputOption.setOptionsVisible(unique);
		if (participantsOption != null) {
			boolean countSome = false;
			boolean countOne = false;
			boolean printSome = false;
			boolean printOne = false;
			for (Course2 c: courses) {
				int countCount = Rating.countRawOfCourse(c);
				int printCount = c.dateLookup.getPrintedCount();
				// The participant count is the same for every course of the evaluation.
				int partiCount = ParticipantRecord.listByProject(eval).size();
				
				// countOne means some course has answers and countSome means some count differs
				// from the participant count. With 10 participants and a course with 4 answers,
				// both are true and UNANSWERED is enabled; if every course has 10, it stays
				// disabled.
				if (countCount > 0) countOne = true;
				if (countCount != partiCount) countSome = true;
				if (printCount > 0) printOne = true;
				if (printCount != partiCount) printSome = true;

				// Once all four flags are true, later courses cannot change them.
				if (printSome && printOne && countSome && countOne)
					break;
			}
			QuestionnaireFilterOption participants = participantsOption;
			participants.unprintedButton.setEnabled(printSome && printOne);
			participants.unansweredButton.setEnabled(countOne && countSome);
			// A selected filter that is not enabled falls back to All.
			if ((participants.unprintedButton.isSelected() && !(printSome && printOne)) || (participants.unansweredButton.isSelected() && !(countOne && countSome))) {
				participants.setting.setSelected(true);
			}
			// When neither filter button is enabled, the options are hidden and All is forced, so
			// no hidden filter stays selected.
			boolean isVisible = participants.unprintedButton.isEnabled() || participants.unansweredButton.isEnabled();
			if (isVisible)
				participants.setOptionsVisible(true);
			else {
				participants.setting.setSelected(true);
				participants.setOptionsVisible(false);				
			}
			participantsHeader.setSectionVisible(isVisible);
		}
		if (filterOption != null) {
			// The free-column header is shown only when the filter has values to offer.
			filterHeader.setSectionVisible(filterOption.hasValues);
		}
		pack();
	}

	/**
	 * Checks run in order: empty selection, pseudonymous or known participants without waves,
	 * waves without a question catalog, then person code questions per course.
	 */
	@SuppressWarnings("boxing")
	@Override
	public final String format2(Object o) {
		List<Course2> courses = (List<Course2>)o;
		if (courses.isEmpty())
			return "Nichts gewählt.";
		Evaluation eval = courses.get(0).getEvaluation();
		ParticipantType mappingMode = eval.getParticipantType();
		if ((mappingMode == ParticipantType.PSEUDONYMOUS || mappingMode.isKnownSubtype()) && eval.getWaveCount() == 0)
			return "Noch keine Befragten angelegt.";
		List cats = Course2.CATEGORY_HELPER.collectCategoryNames(courses);
		if (!cats.isEmpty())
			return Messages.getDefaultMessage("paperquestoptions.nocats.er");
		for (Course2 c: courses) {
			String err = c.describePersonCodeProblem(false);
			if (err != null) {
				// Any non-null problem gives this fixed message, whatever text err holds.
				return "Der Fragebogen der Welle \"" + c.getName() + "\" enthält mehr als eine Personencodefrage."; 
			}
			// Returns one of the two messages, or null when the course needs no change.
			err = Course2.resolveMultiWaveText(c, "Der Fragebogen der Welle \"" + c.getName() + "\" enthält eine Personencodefrage, darf dies aber nicht.", "Der Fragebogen der Welle \"" + c.getName() + "\" enthält keine Personencodefrage, muss dies aber.");
			if (err != null)
				return err;
		}
		return null;
	}
}
