package SourceFile;

import java.util.Collection;

/**
 * Checks whether an exam part may be added to the selected element. Exam parts sit directly in the
 * catalog, so a catalog that already holds questions or vignettes outside any exam part gets no
 * exam part; everything else is decided by the wrapped text provider.
 */
final class ExamPartNameProvider implements StringJoiner {
    private final ElementTextProvider textProvider;
    private final KlausurView view;

    public ExamPartNameProvider(KlausurView view, ElementTextProvider textProvider) {
        this.view = view;
        this.textProvider = textProvider;
    }

    @Override
    public final String join(Collection collection) {
        AbstractQuestionBlock element = view.getCurrentBlock();
        if (element != null && element.isQuestionCatalog()) {
            QuestionCatalog catalog = element.asQuestionCatalog();
            for (int i = 0; i < catalog.elements.size(); i++) {
                if (!catalog.getChildAt(i).isExamPart()) {
                    return Messages.getDefaultMessage("klausurview.er.questions.only.in.vignette.or.exam.part", new Object[0]);
                }
            }
        }
        return textProvider.join(collection);
    }
}
