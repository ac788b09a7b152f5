/*
 * Editable text column that shows and sets each course's code-plan prefix, reading from and
 * writing to the Course2 entity of the row in SurveyTableModel. Its renderer pairs the gray style
 * with an UnassignedCodePlanCheck for that row.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.table.TableCellRenderer;

public final class CodePrefixColumn extends TableColumn2 {
    final SurveyTableModel survey;
    
    protected CodePrefixColumn(SurveyTableModel survey) {
        this.survey = survey;
    }
    
    public final TableCellRenderer getRenderer(int col) {
        return new BaseCellRenderer(new UnassignedCodePlanCheck(this, col), BaseTableModel.grayStyle);
    }
    
    public final String getTitle() {
        return Messages.getDefaultMessage("tablemodelsurvey.colname.codeplanprefix");
    }
    
    public final Class getType() {
        return String.class;
    }
    
    public final boolean isEditable() {
        return true;
    }
    
    @Override
    public final String formatCell(int row, Object value) {
        String s = (String) value;
        // A value longer than 32 characters, such as 33, returns a fixed error text and never
        // reaches Stuff.validate.
        if (s.length() > 32) {
            return "Das Präfix darf maximal 32 Zeichen haben.";
        }
        
        return Stuff.validate(s, true);
    }
    
    @Override
    public final void setRawValue(Object value, int row) {
        String codePlanPrefix = (String) value;
        Course2 c = survey.getEntity(row);
        // Only the entity in memory changes here; this method does not call writeChanges.
        c.setCodeplanPrefix(codePlanPrefix);
    }
    
    public final Object getValue(int rowIndex) {
        Course2 c = survey.getEntity(rowIndex);
        return c.getCodeplanPrefix();
    }
}
