/*
 * Reacts to the weights checkbox by rewriting the weight of every choice in the editor's shared
 * weights map, then enables or disables the editor and the good-value combo to match.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

/**
 * Listener für die Checkbox "Antwortgewichte verwenden".
 * Setzt beim Umschalten die Gewichte auf 1..n bzw. auf 0.
 * 
 */
final class AnswerWeightsItemListener implements ItemListener {
    private AnswerWeightsDialog dialog;

    AnswerWeightsItemListener(final AnswerWeightsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // Ticking assigns weights by position, so choices a, b, c become 1.0, 2.0, 3.0. Clearing
        // sets each to 0.0. Either way, weights typed earlier are replaced.
        if (this.dialog.useWeightsCheckBox.isSelected()) {
            final List choices = this.dialog.weightEditor.view.survey
                    .getChoices();
            for (int i = 0; i < choices.size(); i++) {
                final String choice = (String) choices.get(i);
                this.dialog.weightEditor.view.weights.put(choice, i + 1.0);
            }
        } else {
            for (final Iterator j = this.dialog.weightEditor.view.survey
                    .getChoices().iterator(); j.hasNext();) {
                final String choice = (String) j.next();
                this.dialog.weightEditor.view.weights.put(choice, 0.0);
            }
        }
        this.dialog.weightEditor.setWeightsEnabled(this.dialog.useWeightsCheckBox
                .isSelected());
        this.dialog.goodValueCombo.setEnabled(this.dialog.useWeightsCheckBox
                .isSelected());
    }
}
