/*
 * Configures and validates the job that produces sample questionnaires for the selected waves. The
 * constructor builds the page sections in display order (logo, instructions, page header fields,
 * heading alignment, output options, two-on-one and cover letter) and hands them to initSections.
 * Several sections are kept in fields so that execute can show or hide them once the selection is
 * known. format2 checks the selection and returns the first problem as a message, or null when
 * generation may go ahead. getPanel in the superclass then reads the output options to build the
 * generator.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public final class SampleQuestionnaireDialog
  extends SampleQuestionnaireJob {

  public SampleQuestionnaireDialog() {
    super("Musterfragebogen erzeugen");

    LogoSection logoSection = new LogoSection("FOO", "quest.use.logo", "Logo oben rechts auf dem Bogen platzieren", AppContext.getCurrentEvaluation());
    InstructionsSection instructionsSection = new InstructionsSection(
        "Ausf\u00fcllanleitung auf dem Bogen", PaperSurveySettings.paperIntro, InstructionsSection.getDefaultVariables(),
        null);

    // The same variable list feeds the header, heading and file-name pattern fields, so each one
    // validates against the anonymous keys, the print-date keys and the extra variable.
    List extraVariables = new ArrayList();
    extraVariables.addAll(AddressFormatter.getAnonymousKeys());
    extraVariables.addAll(AddressFormatter.getPrintDateKeys());
    // the wave's name under the course's variable, which the default heading uses
    extraVariables.add("veranstaltung");

    headerPatternField = new TextPatternOption("Kopfzeile", extraVariables, false, "Hilfe zur Kopfzeile",
                                               "Die Kopfzeile wird ganz oben auf jeder Seite angezeigt", null,
                                               PaperSurveySettings.paperHeader);
    firstPatternField = new TextPatternOption("\u00dcberschrift", extraVariables, false, "Hilfe zur \u00dcberschrift", "Die \u00dcberschrift wird in gr\u00f6\u00dferem Schriftgrad am Anfang der ersten Seite der B\u00f6gen angezeigt",
                                              null, PaperSurveySettings.paperHeading);
    // The default single-file name appends the current evaluation's string form to a fixed prefix.
    outputOptions = new OutputFileOptions("Alle Musterfrageb\u00f6gen in einer PDF-Datei speichern", "Jeden Musterfragebogen in einer eigenen PDF-Datei speichern",
                                          "qppreview", "cpq.survey.filename.pattern", extraVariables, "Die Musterfrageb\u00f6gen werden alle in das angegebene Verzeichnis geschrieben. Die Namen richten sich nach dem angegebenen Muster.",
                                          "qpPreviewOnefile", "pdf", "Musterfrageboegen_" + AppContext.getCurrentEvaluation(),
                                          this, Messages.getDefaultMessage("generic.he.adjust.duplex.questionnaire"));

    List sections = new LinkedList();
    sections.add(logoSection);
    sections.add(instructionsSection);
    sections.add(new SectionHeaderOption("Seitenkopf"));
    sections.add(headerPatternField);
    sections.add(firstPatternField);
    sections.add(new HeadingAlignmentOption(PaperSurveySettings.paperHeadingAlign, "Ausrichtung der \u00dcberschrift", null, TextAlignment.CENTER));
    outputHeader = new SectionHeaderOption("Ausgabe");
    sections.add(outputHeader);
    sections.add(outputOptions);
    sections.add(new TwoOnOneOption(true));
    // The cover letter keeps its single CoverLetterPanel in its own dialog, and only its heading
    // row appears on the page.
    coverLetter = new CoverLetterDialog("Anschreiben", "Einstellungen", Arrays.asList(new PageSection[] {
      new CoverLetterPanel(null)
    }));
    sections.add(coverLetter);
    initSections(sections);
  }

  @Override
  public final String getOkText() {
    return "Erzeugen";
  }

  @Override
  public final void execute() {
    super.execute();
    // target is read only after super.execute, as a List of the selected items. Output choices
    // matter only with more than one item; with just one, setOptionsVisible forces single-file
    // mode and hides the controls.
    boolean multiple = ((List) target).size() > 1;
    outputHeader.setSectionVisible(multiple);
    outputOptions.setOptionsVisible(multiple);
    // The cover-letter row is shown unless participants are anonymous. This matches the job, which
    // inserts a cover letter only for non-anonymous evaluations.
    coverLetter.setHeadingVisible(AppContext.getCurrentEvaluation().getParticipantType() != ParticipantType.ANONYMOUS);
    // Packed again because the visibility changes alter the preferred size.
    pack();
  }

  @Override
  public final String format2(Object selectedItems) {
    List selection = (List) selectedItems;

    // The checks run in order and stop at the first failure: an empty selection, items caught by
    // catalogCheck, items caught by printedCheck, and then each wave's person code question.
    if (selection.isEmpty())
      return "Nichts gew\u00e4hlt.";

    List withoutCategory = Course2.catalogCheck.filter(selection);
    if (!withoutCategory.isEmpty())
      return Messages.getDefaultMessage("paperquestoptions.nocats.er");

    List sentQuestionnaires = Course2.printedCheck.filter(selection);
    if (!sentQuestionnaires.isEmpty())
      return Messages.getDefaultMessage("paperquestoptions.alreadyprinted.er");

    String errorMessage;
    for (Iterator iterator = selection.iterator(); iterator.hasNext(); ) {
      Course2 course = (Course2) iterator.next();

      // Any message from describePersonCodeProblem(false) is reported as more than one person code
      // question, whatever its text.
      errorMessage = course.describePersonCodeProblem(false);

      if (errorMessage != null)
        return "Der Fragebogen der Welle \"" + course.getName() + "\" enth\u00e4lt mehr als eine Personencodefrage.";

      // resolveMultiWaveText is given one message for a forbidden person code question and one for
      // a missing one. A non-null result ends the check with that message.
      errorMessage = Course2.resolveMultiWaveText(course, "Der Fragebogen der Welle \"" + course.getName() + "\" enth\u00e4lt eine Personencodefrage, darf dies aber nicht.",
                                                    "Der Fragebogen der Welle \"" + course.getName() + "\" enth\u00e4lt keine Personencodefrage, muss dies aber.");

      if (errorMessage != null)
        return errorMessage;
    }

    return null;
  }

  private CoverLetterDialog coverLetter;
  private SectionHeaderOption outputHeader;

  @NonNls
  public static final String SURVEY_FILE_PATTERN =
    "Fragebogen_$$" + AddressFormatter.pseudonym + "$$_$$survey" + "$$";
}
