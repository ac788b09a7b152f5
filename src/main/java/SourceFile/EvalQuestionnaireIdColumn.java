/*
 * Column of the EvalTableModel table that reads each row's Course2 through model.getRow and
 * returns it as a String, with a default width of 60 and sorting off. getComparator offers
 * Questionnaire.NUMERIC_STRING_COMPARATOR to order the shown texts.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Comparator;

/**
 * Shows the row's name in the default language when its questionnaire is available, otherwise the
 * localized "none" text.
 */
public final class EvalQuestionnaireIdColumn extends TableColumn2
{
  protected EvalQuestionnaireIdColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("participantstable.tc.questionnaireid", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 60;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    // The name is shown only when the row's printing reports available; every other case falls
    // through to the localized none text below.
    if (evaluation.printing.isAvailable())
    {
      return String.valueOf(evaluation.getNameIn(Language.getDefaultLanguage()));
    }
    return Messages.getDefaultMessage("participantstable.tc.questionnaireid.none", new Object[0]);
  }
  
  @Override
  public final Comparator getComparator()
  {
    return Questionnaire.NUMERIC_STRING_COMPARATOR;
  }
  
  private EvalTableModel model;
}
