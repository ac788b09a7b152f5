package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Choice of the online phase for a course, including taking it over from the evaluation. Each
 * change is reported to the callback.
 */
public final class OnlineStatusComboBox extends JComboBox {

    public OnlineStatusComboBox(final Refreshable callback) {
        super(EvaluationPhase.values());
        setSelectedItem(EvaluationPhase.GET_FROM_EVAL);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (callback != null) {
                    callback.refresh7();
                }
            }
        });
    }

    public final EvaluationPhase getSelectedMode() {
        return (EvaluationPhase) getSelectedItem();
    }
}
