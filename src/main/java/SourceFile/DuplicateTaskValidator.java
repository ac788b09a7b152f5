/*
 * Checks whether the selected blocks may be duplicated and returns an error message, or null when
 * duplication is allowed. It rejects the request when no block is selected, when any selected
 * element is a vignette or exam part, or when duplicating would push the catalog past its question
 * limit.
 */
package SourceFile;

import java.util.Collection;

final class DuplicateTaskValidator implements StringJoiner {

    private ExamEditorPanel owner;

    private DuplicateTaskValidator(final ExamEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final String join(final Collection aselection) {
        final AbstractQuestionBlock blockcontext = owner.getSelectedBlock();
        if (blockcontext == null) {
            return Messages.getDefaultMessage("generic.er.noelementselected");
        }
        for (final Object aselection2 : aselection) {
            final Block paperelement = (Block) aselection2;
            if (paperelement.isVignette() || paperelement.isExamPart()) {
                return "Dieses Element kann nicht dupliziert werden.";
            }
        }

        final QuestionCatalog questioncatalog = blockcontext.getCatalog();
        // M2 exams allow 160 questions and all others 80; 75 existing plus 6 selected gives 81,
        // which is rejected.
        final int mapSize = (ImppExamGenerator.getExamType() == ExamType.M2) ? 160 : 80;
        final int aselectionSize = aselection.size();
        if (questioncatalog.getQuestions().size() + aselectionSize > mapSize) {
            return "Es können maximal " + mapSize + " Aufgaben angelegt werden.";
        }
        return null;
    }

    DuplicateTaskValidator(final ExamEditorPanel owner, final byte marker) {
        this(owner);
    }

}
