/*
 * Applies the antialias check box state to the question view and to each answer view of a
 * MathMlDialog whenever the item changes, then forces the dialog to lay out and repaint. It reads
 * the views straight from the dialog's package-visible fields, so createContent must have built
 * them before any event fires.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

import net.sourceforge.jeuclid.context.Parameter;
import net.sourceforge.jeuclid.swing.JMathComponent;

/**
 * Listener which enables and disables antialiasing.
 */
final class AntialiasListener implements ItemListener {
    private MathMlDialog owner;
    private JCheckBoxMenuItem antialiasItem;

    /**
     * Constructor.
     *
     * @param dialog          The {@link SourceFile.MathMlDialog} to use
     * @param antialiasItem The antialias menu item
     */
    AntialiasListener(MathMlDialog dialog, JCheckBoxMenuItem antialiasItem) {
        this.owner = dialog;
        this.antialiasItem = antialiasItem;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        owner.mathView.setParameter(Parameter.ANTIALIAS, antialiasItem.isSelected());
        // Answer views are stored in an untyped list and cast here; the dialog only ever adds
        // JMathComponent objects to it.
        for (Object answerView : owner.answerViews) {
            JMathComponent component = (JMathComponent) answerView;
            component.setParameter(Parameter.ANTIALIAS, antialiasItem.isSelected());
        }
        owner.invalidate();
        owner.validate();
        owner.repaint();
    }
}
