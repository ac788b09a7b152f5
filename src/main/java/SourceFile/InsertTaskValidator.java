/*
 * Checks whether a task may be inserted at the selected block and returns an error message, or
 * null when insertion is allowed. Its own checks run first; only when they pass is the optional
 * wrapped validator asked.
 */
package SourceFile;

import java.util.Collection;

final class InsertTaskValidator implements StringJoiner {

    private final StringJoiner firstValidator;
    private ExamEditorPanel owner;

    public InsertTaskValidator(final ExamEditorPanel owner, final StringJoiner firstValidator) {
        this.owner = owner;
        this.firstValidator = firstValidator;
    }

    @Override
    public final String join(final Collection aselection) {
        final AbstractQuestionBlock blockcontext = owner.getSelectedBlock();
        if (blockcontext == null) {
            return Messages.getDefaultMessage("generic.er.noelementselected");
        }

        final QuestionCatalog questioncatalog = blockcontext.getCatalog();
        final ExamType examType = ImppExamGenerator.getExamType();
        // PP and KJP cap the catalog at 80 questions and all other types at 160; >= is used
        // because a single question is being added.
        final boolean flag1 = examType == ExamType.PP || examType == ExamType.KJP;
        // Anzahl Erkennen
        final int mapSize = flag1 ? 80 : 160;
        if (questioncatalog.getQuestions().size() >= mapSize) {
            return "Es können maximal " + mapSize + " Aufgaben angelegt werden.";
        }
        // For PP and KJP, insertion is only allowed into an exam part or a vignette.
        if (flag1 && !blockcontext.isExamPart() && !blockcontext.isVignette()) {
            return "An dieser Stelle kann keine Aufgabe eingefügt werden.";
        }
        if (firstValidator == null) {
            return null;
        }
        return firstValidator.join(aselection);
    }

}
