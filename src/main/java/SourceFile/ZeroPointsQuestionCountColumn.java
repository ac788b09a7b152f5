/*
 * Shows how many of a row's question results are zero points, by summing ZERO_RULE through
 * ResultCalculator.scoreWith. A row with no answers shows NaN instead of 0.
 */
package SourceFile;

public final class ZeroPointsQuestionCountColumn extends TableColumn2 {
   private EvalTableModel model;

   protected ZeroPointsQuestionCountColumn(EvalTableModel aParent) {
      model = aParent;
   }

   public final String getTitle() {
   	return Messages.getDefaultMessage("klausresult.sum.zero.points.question.count");
   }

   public final Class getType() {
      return Double.class;
   }

   public final int getWidth() {
      return 80;
   }

   public final boolean isSortable() {
      return false;
   }

   public final Object getValue(int i) {
      final Course2 row = model.getRow(i);
      if (!row.hasAnyAnswers()) {
         return Double.NaN;
      }
      return ResultCalculator.scoreWith(row, EvalTableModel.ZERO_RULE).doubleValue();
   }
}
