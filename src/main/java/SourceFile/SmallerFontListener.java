/*
 * Shrinks the formula font of a MathMlDialog by dividing it by 1.2 per click, for the question
 * view and for each answer view, then lays out and repaints the dialog; a view at 8 or below is
 * left unchanged.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.sourceforge.jeuclid.swing.JMathComponent;

/**
 * Listener to decrease the font size.
 */
final class SmallerFontListener implements ActionListener {
    private MathMlDialog dialog;

    /**
     * Constructor.
     *
     * @param dialog Owner dialog
     */
    SmallerFontListener(MathMlDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        // Font size is limited to 8
        if (dialog.mathView.getFontSize() > 8) {
            dialog.mathView.setFontSize(dialog.mathView.getFontSize() / 1.2f);
        }
        for (Object answerView : dialog.answerViews) {
            JMathComponent component = (JMathComponent) answerView;
            if (component.getFontSize() > 8) {
                // The shared dialog.fontSize follows the answer views; e.g. 10 becomes about 8.33,
                // the next click gives about 6.94, and after that shrinking stops.
                dialog.fontSize = component.getFontSize() / 1.2f;
                component.setFontSize(dialog.fontSize);
            }
        }
        dialog.invalidate();
        dialog.validate();
        dialog.repaint();
    }
}
