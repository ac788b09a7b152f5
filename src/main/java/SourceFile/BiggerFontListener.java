/*
 * Enlarges the formula font of a MathMlDialog by a factor of 1.2 per click, for the question view
 * and for each answer view, then lays out and repaints the dialog; a view already at 25 or more is
 * left unchanged.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.sourceforge.jeuclid.swing.JMathComponent;

/**
 * Listener to increase the font size.
 */
final class BiggerFontListener implements ActionListener {
    private MathMlDialog dialog;

    /**
     * Constructor.
     *
     * @param dialog Owner dialog
     */
    BiggerFontListener(MathMlDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        // Font size is limited to 25
        if (dialog.mathView.getFontSize() < 25) {
            dialog.mathView.setFontSize(dialog.mathView.getFontSize() * 1.2f);
        }
        for (Object answerView : dialog.answerViews) {
            JMathComponent component = (JMathComponent) answerView;
            if (component.getFontSize() < 25) {
                // The new size is also stored in dialog.fontSize, which setQuestion and
                // refreshAnswers reuse; e.g. 20 becomes 24, the next click gives 28.8, and after
                // that growth stops.
                dialog.fontSize = component.getFontSize() * 1.2f;
                component.setFontSize(dialog.fontSize);
            }
        }
        dialog.invalidate();
        dialog.validate();
        dialog.repaint();
    }
}
