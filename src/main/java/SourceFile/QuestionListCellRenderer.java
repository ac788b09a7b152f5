/*
 * Renders each question list entry as a new JLabel holding the entry's text. The label gets a
 * translucent grey background when selected or focused, and red text when the current page says
 * that question needs correction.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoQuestionData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class QuestionListCellRenderer
        implements ListCellRenderer {
    private RecoReviewPanel owner;

    QuestionListCellRenderer(RecoReviewPanel panel) {
        this.owner = panel;
    }

    private Component createLabel(JList jList, int n, boolean bl, boolean bl2) {
        RecoQuestionData question;
        String text;
        JLabel jLabel = new JLabel();
        jLabel.setForeground(Color.BLACK);
        // An index past the model's end yields an empty label instead of an exception.
        try {
            text = (String) jList.getModel().getElementAt(n);
        } catch (ArrayIndexOutOfBoundsException e) {
            return jLabel;
        }
        jLabel.setText(text);
        jLabel.setFont(UiConstants.DEFAULT_FONT);
        if (bl || bl2) {
            jLabel.setBackground(new Color(180, 180, 180, 100));
            jLabel.setOpaque(true);
        } else {
            jLabel.setOpaque(false);
        }
        // n is used as a question position: it must be below getQuestionCount, the id at n must
        // resolve to a non-null question, and that question must need correction.
        if (this.owner.currentPage != null && n < this.owner.currentPage.getQuestionCount() && (question = this.owner.currentPage.getQuestion(this.owner.currentPage.getQuestionIdAt(n))) != null && this.owner.currentPage.needsCorrection(question)) {
            jLabel.setForeground(RecoReviewPanel.redColor);
        }
        return jLabel;
    }

    @Override
    public final Component getListCellRendererComponent(JList jList, Object object, int n, boolean bl, boolean bl2) {
        return this.createLabel(jList, n, bl, bl2);
    }

    QuestionListCellRenderer(RecoReviewPanel panel, byte b) {
        this(panel);
    }
}
