/*
 * Wraps an ElementTextProvider with an extra check for KlausurView. When the current block is a
 * question catalog, it may return the questions-only-in-vignette-or-exam-part message. In every
 * other case the collection goes on to the wrapped provider.
 */
package SourceFile;

import java.util.Collection;

final class ElementErrorChecker implements StringJoiner {
    private final ElementTextProvider textProvider;
    private KlausurView view;

    public ElementErrorChecker(KlausurView view, ElementTextProvider textProvider) {
        this.view = view;
        this.textProvider = textProvider;
    }

    @Override
    public final String join(Collection collection) {
        AbstractQuestionBlock element;
        if ((element = view.getCurrentBlock()) != null && element.isQuestionCatalog()) {
            QuestionCatalog catalog = element.asQuestionCatalog();
            // For example, a catalog with three elements always gets the message, while one with a
            // single element goes straight to the provider.
            if (catalog.elements.size() > 2) {
                return Messages.getDefaultMessage("klausurview.er.questions.only.in.vignette.or.exam.part", new Object[0]);
            }

            // Two elements are only allowed when the first one is a non-simple exam part
            Block child;
            ExamPart examPart;
            // With exactly two elements, the message is returned when the first child is an exam
            // part that is not simple. A simple exam part, or a first child that is not an exam
            // part, falls through to the provider.
            if (catalog.elements.size() == 2 && (child = catalog.getChildAt(0)).isExamPart() && !(examPart = child.asExamPart()).isSimple()) {
                return Messages.getDefaultMessage("klausurview.er.questions.only.in.vignette.or.exam.part", new Object[0]);
            }
        }

        return textProvider.join(collection);
    }
}
