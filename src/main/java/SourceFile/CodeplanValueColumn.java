/*
 * Table column that shows and edits each question's code plan value and is editable whenever the
 * table model is. Validation matches the second-scale column: more than 32 characters is rejected,
 * empty text is accepted, and any other text must pass Stuff.validateIdentifier.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class CodeplanValueColumn extends TableColumn2
{
  final CodeplanQuestionTableModel tableModel;

  CodeplanValueColumn(CodeplanQuestionTableModel tableModel)
  {
    this.tableModel = tableModel;
  }

  public final String getTitle()
  {
    return "Codeplan-Wert";
  }

  public final int getDefaultWidth()
  {
    return 40;
  }

  public final boolean isEditable()
  {
    return tableModel.editable;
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
    // Each row gets its own CodeplanValueEnabledCheck, which is passed to the renderer together
    // with the gray style.
    return new ColoredCellRenderer(new CodeplanValueEnabledCheck(this, row), BaseTableModel.grayStyle);
  }

  public final boolean isSelectable()
  {
    return false;
  }

  public final String formatCell(int row, Object value)
  {
    String key = (String) value;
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
    // Stored as typed; an empty string is passed on unchanged.
    tableModel.getQuestion(rowIndex).setCodePlanValue(key);
  }

  public final Object getValue(int rowIndex)
  {
    Question2 question = tableModel.getQuestion(rowIndex);
    String codePlanValue = question.codePlanValue;
    // Without a stored value, the question's code key is shown as the default.
    if (codePlanValue == null)
    {
      return question.getCodeKey();
    }
    return codePlanValue;
  }
}
