package SourceFile;

public class AnswerSheetRenderer extends AbstractExamPdfRenderer {
}
