/*
 * Formatter and filter for ExamQuestionSection, created through its getFormatter, that reports
 * items as not editable.
 */
package SourceFile;

final class ExamSectionLayout extends ItemOrderResolver {
   private ExamQuestionSection owner;

   ExamSectionLayout(ExamQuestionSection examination, AbstractExamPdfRenderer renderer) {
      super(renderer);
      this.owner = examination;
   }

   @Override
   public final boolean isEditable() {
      return false;
   }
}
