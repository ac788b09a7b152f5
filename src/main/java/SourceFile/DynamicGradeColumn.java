/*
 * Table column that shows each row's rounded point total from ResultCalculator.getRoundedPoints,
 * typed as Integer so the table sorts and renders it as a number.
 */
package SourceFile;

final class DynamicGradeColumn extends TableColumn2 {
   private EvalTableModel model;

   DynamicGradeColumn(EvalTableModel aParent) {
      model = aParent;
   }

   public final String getTitle() {
      return Messages.getDefaultMessage("klausresult.tc.dynamicgrade");
   }

   public final Class getType() {
      return Integer.class;
   }

   public final Object getValue(int i) {
      return ResultCalculator.getRoundedPoints(model.getRow(i));
   }
}
