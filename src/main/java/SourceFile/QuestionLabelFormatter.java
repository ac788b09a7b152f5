/*
 * Turns a recognized question and its index into a display label.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoQuestionData;

public interface QuestionLabelFormatter
{
  public String formatLabel(RecoQuestionData p_question, int p_index);
}
