/*
 * Table column for the code plan value of a scaled question's second scale. A cell is editable
 * only when the model is editable and the row's question is scaled with a secondary range; other
 * rows show "---". Input is checked by formatCell and written through setCodePlanValue2, and the
 * renderer is given a CodeplanSecondScaleEnabledCheck for its row together with the gray style.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class CodeplanSecondScaleColumn extends TableColumn2
{
  final CodeplanQuestionTableModel tableModel;

  CodeplanSecondScaleColumn(CodeplanQuestionTableModel tableModel)
  {
    this.tableModel = tableModel;
  }

  public final String getTitle()
  {
    return "Codeplan-Wert 2. Skala";
  }

  public final int getDefaultWidth()
  {
    return 40;
  }

  public final boolean isCellEditable(int row)
  {
    if (!tableModel.editable)
    {
      return false;
    }
    if (!tableModel.getQuestion(row).isScaled())
    {
      return false;
    }

    ScaledQuestion2 scaledQuestion = tableModel.getQuestion(row).asScaled();
    return scaledQuestion.range.hasSecondary();
  }

  public final Class getType()
  {
    return String.class;
  }

  public final TableCellEditor getEditor(int row)
  {
    return super.getEditor(row);
  }

  public final TableCellRenderer getRenderer(int row)
  {
    // Creates a new renderer on each request, bound to the check for this row.
    return new ColoredCellRenderer(new CodeplanSecondScaleEnabledCheck(this, row), BaseTableModel.grayStyle);
  }

  public final boolean isSelectable()
  {
    return false;
  }

  public final String formatCell(int row, Object value)
  {
    String key = (String) value;
    // Returns an error text, or null for valid input: a 33-character string gets the length
    // message, an empty string passes, and any other text goes to Stuff.validateIdentifier.
    if (key.length() > 32)
    {
      return "Der Codeplan-Wert darf maximal 32 Zeichen haben.";
    }
    if (key.isEmpty())
    {
      return null;
    }
    return Stuff.validateIdentifier(key, false);
  }

  public final void setRawValue(Object value, int rowIndex)
  {
    String key = (String) value;
    if (tableModel.getQuestion(rowIndex).isScaled())
    {
      tableModel.getQuestion(rowIndex).asScaled().setCodePlanValue2(key);
    }
  }

  public final Object getValue(int rowIndex)
  {
    if (tableModel.getQuestion(rowIndex).isScaled())
    {
      ScaledQuestion2 scaledQuestion = tableModel.getQuestion(rowIndex).asScaled();
      // es ist eine skalierte Frage
      if (scaledQuestion.range.hasSecondary())
      {
        // die zweite Skala wird verwendet
        scaledQuestion = tableModel.getQuestion(rowIndex).asScaled();
        String codePlanValue = scaledQuestion.codePlanValue2;
        // Without an explicit second value, the question's code plan label is shown instead.
        if (codePlanValue == null)
        {
          return scaledQuestion.getCodePlanLabel();
        }
        return codePlanValue;
      }
    }
    return "---";
  }
}
