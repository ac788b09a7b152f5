/*
 * Read-only, unsortable column that shows the participant's questionnaire id in the default
 * language once printing has an assignment, and a fixed none message otherwise.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Comparator;

final class QuestionnaireIdColumn extends TableColumn2 {

  private KlausParticipantsTableModel model;

  QuestionnaireIdColumn (KlausParticipantsTableModel model) {
    this.model = model;
  }

  @Override
  public final Comparator getComparator() {
    // Ids are compared as numeric strings by Questionnaire's comparator rather than as plain text.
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
    Course2 participant = model.getRow(rowIndex);
    // Rows without an assignment show the none message without calling getQuestionnaireId.
    if (participant.printing.isAssigned()) {
      return String.valueOf(participant.getQuestionnaireId(Language.getDefaultLanguage()));
    }
    return Messages.getDefaultMessage("participantstable.tc.questionnaireid.none");
  }

}
