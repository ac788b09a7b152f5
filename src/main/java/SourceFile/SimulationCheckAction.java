/*
 * Checks a simulation run by comparing each participant's evaluated answers with the answers
 * stored in that participant's simulation data. Each exam question is compared for each
 * participant that has such data. For multiple-choice questions, the crossed answer indices become
 * answer texts and are compared with the evaluated answers. For free-text questions, the expected
 * points are compared with the evaluated points. Mismatch lines are collected per participant and
 * shown as a nested HTML list. Separate dialogs report that no simulation participants were found
 * or that none had errors.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.klaus.SimulationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

final class SimulationCheckAction extends ActionBase {
  @Override
  public final String getCommandName() {
    return "Simulationslauf prüfen";
  }

  @Override
  public final void execute() {
    List participants = Application.removeParticipantsWithoutAnswers();

    int progress = 1;
    int totalParticipants = participants.size();
    Language language = Language.getDefaultLanguage();
    // Counts only participants with simulation data, while the progress counter advances for every
    // participant.
    int participantCount = 0;

    // Ordered by the grade comparator, so the report lists participants in that order.
    Map<Course2, List<String>> failedParticipants = new TreeMap<>(Application.gradeComparator);
    for (Object participant1 : participants) {
      Course2 participant = (Course2) participant1;
      fireProgress(progress++, totalParticipants, "Prüfe Simulationslauf", "Prüfe Simulationslauf");
      SimulationData split = SimulationData.loadFrom(participant);
      // Participants without simulation data are skipped and not counted.
      if (split != null) {
        participantCount++;
        QuestionCatalog2 template = Application.getExamDefinition();
        for (Object o : template.getQuestions()) {
          Question3 question = (Question3) o;
          String questionName = "Frage " + ExamPerspective.getQuestionLabel(question) + ": ";
          if (question.isMultipleChoice()) {
            List correctAnswers = question.getAnswerList(language);
            List<String> solutionList = ResultCalculator.getMultipleChoiceAnswers(question, participant);

            List<String> simulationAnswers = new ArrayList<>();
            String simAnswerDesc = null;

            // Sorting the ids through a TreeSet puts the expected texts in index order. Each id
            // indexes the question's answers in the default language.
            Set selectedAnswers = split.getCrossedAnswers(question.getId());
            if (selectedAnswers != null) {
              TreeSet answerIds = new TreeSet(selectedAnswers);
              for (Object answerId : answerIds) {
                int answerIndex = (Integer) answerId;
                simulationAnswers.add((String) correctAnswers.get(answerIndex));
              }
              if (simulationAnswers.isEmpty()) {
                simAnswerDesc = "<keine>";
              } else {
                simAnswerDesc = Stuff.formatList(simulationAnswers, 0, "{0}", ", ", ", ", false);
              }
            } else {
              // With no known expected answers the list stays empty, so any evaluated answer is
              // reported as a mismatch.
              simAnswerDesc = "<unbekannt>";
            }
            // Equal size plus containment: evaluated [A, B] against expected [B, A] passes, while
            // evaluated [A] against expected [A, B] fails on size.
            if (solutionList.size() != simulationAnswers.size() || !solutionList.containsAll(simulationAnswers)) {
              List<String> answerList = getOrCreateList(failedParticipants, participant);
              String solAnswerDesc;
              if (solutionList.isEmpty()) {
                solAnswerDesc = "<keine>";
              } else {
                solAnswerDesc = Stuff.formatList(solutionList, 0, "{0}", ", ", ", ", false);
              }
              // The expected part comes from the simulation data and the read part from the
              // evaluated answers.
              answerList.add(questionName + "Erwartete Antworten: " + simAnswerDesc + ", Gelesene Antworten: " + solAnswerDesc);
            }
          } else if (question.isFreeText()) {
            // Objects.equals treats two nulls as a match. An expected null is shown as unknown in
            // the report.
            Integer freeTextAnswerId = split.getFreeTextAnswerId(question);
            Integer pointsValue = ResultCalculator.getPoints(participant, question);
            if (!Objects.equals(freeTextAnswerId, pointsValue)) {
              List<String> answerList = getOrCreateList(failedParticipants, participant);
              String addString = freeTextAnswerId == null ? "<unbekannt>" : question.getPointsInterval().format(freeTextAnswerId);
              String correctString = question.getPointsInterval().format(pointsValue);
              answerList.add(questionName + "Erwartete Punktzahl: " + addString + ", Gelesene Punktzahl: " + correctString);
            }
          }
        }
      }
    }

    // Three outcomes: no simulation participants, none with errors, or a listing of the failures.
    if (participantCount == 0) {
      UiFactory.openDialog("Keine Simulationsprüflinge gefunden", "Es wurden keine Simulationsprüflinge gefunden.", true, AppFrames.getMainFrame());
    } else if (failedParticipants.isEmpty()) {
      UiFactory.openDialog("Simulationslauf fehlerfrei", "Im Simulationslauf wurden bei keinem der " + participantCount + " Simulationsprüflinge Fehler festgestellt.", true, AppFrames.getMainFrame());
    } else {
      // Each participant becomes a list item holding a nested list of its mismatch lines.
      StringBuilder message = new StringBuilder("<html>");
      message.append(HtmlUtil.wrapHeading2("Im Simulationslauf wurden bei " + failedParticipants.size() + " von " + participantCount + " Simulationsprüflingen Fehler festgestellt:"));
      message.append("<ul>");
      for (Map.Entry<Course2, List<String>> entry : failedParticipants.entrySet()) {
        message.append("<li>");

        Course2 participant = entry.getKey();
        message.append("Prüfling: ");
        message.append(Application.formatParticipantName(participant));

        message.append("<ul>");
        List<String> details = entry.getValue();
        for (String detail : details) {
          message.append(HtmlUtil.wrapListItem(detail));
        }
        message.append("</ul>");
        message.append("</li>");
      }
      message.append("</ul>");
      message.append("</html>");
      UiFactory.openDialog("Simulationslauf mit Fehlern beendet", message.toString(), false, AppFrames.getMainFrame());
    }
  }

  @NotNull
  private static List<String> getOrCreateList(Map<Course2, List<String>> failedParticipants, Course2 participant) {
    List<String> answerList = failedParticipants.get(participant);
    if (answerList == null) {
      answerList = new ArrayList<>();
      failedParticipants.put(participant, answerList);
    }
    return answerList;
  }

  @Override
  public final String getName() {
    return "Simulationslauf prüfen";
  }

  @Override
  public final String format2(Object currentlySelectedValue) {
    return null;
  }

  @Override
  public final int progressDialogLevel() {
    // Progress is shown in a single-level dialog.
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }
}
