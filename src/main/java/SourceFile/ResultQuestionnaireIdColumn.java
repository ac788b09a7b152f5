/*
 * Read-only, unsortable column that shows a participant's questionnaire id in the default language
 * when printing has an assignment, and a fixed none message otherwise. It reads rows through
 * getParticipant, which returns the same row as getRow.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Comparator;

final class ResultQuestionnaireIdColumn extends TableColumn2 {

  private KlausParticipantsTableModel model;

  ResultQuestionnaireIdColumn (KlausParticipantsTableModel model) {
    this.model = model;
  }

  @Override
  public final Comparator getComparator() {
    return Questionnaire.NUMERIC_STRING_COMPARATOR;
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("participantstable.tc.questionnaireid");
  }

  @Override
  public final Class getType() {
    return String.class;
  }

  @Override
  public final int getDefaultWidth() {
    return 60;
  }

  @Override
  public final boolean isSortable() {
    return false;
  }

  @Override
  public final Object getValue(int rowIndex) {
    Course2 participant = model.getParticipant(rowIndex);
    // Unassigned rows show the none message without asking for an id.
    if (participant.printing.isAssigned()) {
      return String.valueOf(participant.getQuestionnaireId(Language.getDefaultLanguage()));
    }
    return Messages.getDefaultMessage("participantstable.tc.questionnaireid.none");
  }

}
