/*
 * Grade column: every row shows GradeKey.CHANGED_PLACEHOLDER while grading is enabled. Otherwise
 * rows without any answers show NO_GRADE and the rest get their grade from the model's
 * gradeService, rendered through GradeKey.renderer.
 */
package SourceFile;

final class GradeColumn extends TableColumn2 {
   private EvalTableModel model;

   GradeColumn(EvalTableModel aParent) {
      model = aParent;
   }

   public final String getTitle() {
      return Messages.getDefaultMessage("gradestable.cl.grade");
   }

   public final Class getType() {
      return GradeKey.class;
   }

   public final TextDescriber getRenderHint() {
      return GradeKey.renderer;
   }

   public final Object getValue(int i) {
      if (GradingSchema.isGradingEnabled()) {
         return GradeKey.CHANGED_PLACEHOLDER;
      }
      final Course2 row = model.getRow(i);
      if (!row.hasAnyAnswers()) {
         return GradeKey.NO_GRADE;
      } else {
         return model.gradeService.getGradeFor(row);
      }
   }
}
