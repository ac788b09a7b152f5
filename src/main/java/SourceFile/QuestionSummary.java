/*
 * Result item for a single question: applying it opens the question's detail view, and its panel
 * is built with the given factory and no group.
 */
package SourceFile;

import javax.swing.JComponent;

public final class QuestionSummary extends ResultItem {

    private Question4 question;
    private QuestionFactory style;

    public QuestionSummary(String label, Question4 q, double d, QuestionFactory style) {
        super(label, d);
        question = q;
        this.style = style;
    }

    @Override
    public final void applyTo(ContainerWindow w) {
        w.showDetail(question);
    }

    @Override
    public final JComponent createPanel(Survey data) {
        return buildItemPanel(question, style, data, null);
    }
}
