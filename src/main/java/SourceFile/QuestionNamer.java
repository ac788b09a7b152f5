package SourceFile;

import de.talvano.zensus.paper.RecoQuestionData;

/**
 * Names a recognized question for display; as a label formatter the index is the questionnaire
 * id.
 */
public interface QuestionNamer extends QuestionLabelFormatter
{
  String getQuestionName(RecoQuestionData question, int questionnaireId);

  @Override
  default String formatLabel(RecoQuestionData question, int questionnaireId)
  {
    return getQuestionName(question, questionnaireId);
  }
}
