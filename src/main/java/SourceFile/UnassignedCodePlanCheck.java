/*
 * Condition bound to one fixed row that is true while that row's course has no code-plan prefix.
 * It looks the course up again on each evaluate.
 */
package SourceFile;

final class UnassignedCodePlanCheck implements Condition {
    private int row;
    private CodePrefixColumn column;
    
    UnassignedCodePlanCheck(CodePrefixColumn codePrefixColumn, int row) {
        this.column = codePrefixColumn;
        this.row = row;
    }
    
    @Override
    public final boolean evaluate() {
        final Course2 course = column.survey.getEntity(row);
        return course.getCodeplanPrefix() == null;
    }
}
