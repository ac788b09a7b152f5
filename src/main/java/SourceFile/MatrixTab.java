/*
 * Matrix answer-sheet tab. It rejects exams whose questions cannot fit a matrix; for printing, it
 * fills one MatrixPaperCreator from its options and hands that creator out as the exporter.
 */
package SourceFile;

public class MatrixTab extends PrintSheetPanel {

    private final MatrixPaperCreator printer;

    MatrixTab(boolean forPrint, PrintCondition enableCondition, PrintCondition resetCondition, PreviewMode examType) {
        super(forPrint, enableCondition, resetCondition, examType);

        init();

        // The creator's flag is true only for sample-solution previews, and this single instance
        // is refilled and reused for every print.
        printer = new MatrixPaperCreator(examType == PreviewMode.SAMPLE_SOLUTION);
    }

    @Override
    public void updateState() {
        setHeading("answersheet.filepattern.matrix");
        super.updateState();
    }

    @Override
    public String getDisabledReason() {
        String noMatrixText = " " + Messages.getDefaultMessage("klausurview.er.no.matrix.possible");
        QuestionCatalog2 catalog = Application.getExamDefinition();
        boolean kPrimQuestion = false;
        boolean hasManyAnswers = false;
        // Scans the questions in order, and a free-text question fails at once. For
        // multiple-choice or number questions, a K-prim question counts half its answers as
        // checkboxes, so 22 answers give 11, above the limit of 10. Both flags persist across
        // questions: a K-prim question with 8 answers followed by one with 6 answers trips the
        // combined K-prim rule at the second question.
        for (int questionIndex = 0; questionIndex < catalog.getQuestionCount(); questionIndex++) {
            Question3 question = catalog.getQuestion(questionIndex);
            if (question.isFreeText()) {
                return Messages.getDefaultMessage("klausurview.er.exam.contains.freetextquestions") + noMatrixText;
            }

            else if (question.isMultipleChoice() || question.isNumber()) {
                int checkboxCount = question.getAnswerCount();
                if (question.isKPrim()) {
                    kPrimQuestion = true;
                    checkboxCount /= 2;
                }
                if (checkboxCount > 10) {
                    return Messages.getDefaultMessage("klausurview.er.exam.contains.too.many.answers", 10) + noMatrixText;
                }
                if (checkboxCount > 5) {
                    hasManyAnswers = true;
                }
                if (kPrimQuestion && hasManyAnswers) {
                    return Messages.getDefaultMessage("klausurview.er.exam.contains.kprim.and.too.many.answers", 5) + noMatrixText;
                }
            }
        }
        return null;
    }

    @Override
    ExamExporter createSolution() {
        fillSettings(printer);
        return printer;
    }

    @Override
    final String getReason() {
        return getDisabledReason();
    }

    @Override
    AnswerSheetType getFormType() {
        return AnswerSheetType.MATRIX;
    }
}
