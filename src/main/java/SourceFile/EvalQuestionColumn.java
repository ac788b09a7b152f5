/*
 * One column per exam meta question: questionIndex picks the question from
 * ExamPerspective.getMetaQuestions() and the title is the marker of its one-based number.
 */
package SourceFile;

final class EvalQuestionColumn extends TableColumn2 {
   private int questionIndex;

   private EvalTableModel model;

   EvalQuestionColumn(EvalTableModel aParent, int anIndex) {
      model = aParent;
      questionIndex = anIndex;
   }

   public final String getTitle() {
      // Index 0 is titled with marker 1.
      return ExamPerspective.formatMarker(questionIndex + 1);
   }

   public final Class getType() {
      return String.class;
   }

   public final int getDefaultWidth() {
      return 100;
   }

   public final int getPageSize() {
      return 100;
   }

   public final boolean isSelectable() {
      return false;
   }

   public final Object getValue(int row) {
      final Course2 v = model.getRow(row);
      // Null rows and courses without answers show an empty string instead of an answer text.
      if (v != null && v.hasAnyAnswers()) {
         return ResultCalculator.getAnswersText(v, (Question3)ExamPerspective.getMetaQuestions().get(questionIndex));
      } else {
         return "";
      }
   }
}
