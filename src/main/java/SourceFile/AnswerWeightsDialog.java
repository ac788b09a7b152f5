/*
 * Lets the user assign a numeric weight to each answer of one multiple-choice question and pick
 * which end of the scale counts as good. createContent builds a checkbox, a two-entry combo and a
 * WeightsView editor. setVisible loads the question's current state into them, and execute points
 * the editor at the target question and refreshes it. getActionCommand rejects a weight set in
 * which no answer is weighted exactly 1.0. The AnswerWeightsTask returned by getPanel writes the
 * weights back, and AnswerWeightsItemListener rewrites the same weights map when the checkbox
 * changes. getWeightError decides whether a question can take weights at all.
 */
package SourceFile;

import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog for giving weights to answers in multiple choice questions.
 * 
 */
public final class AnswerWeightsDialog extends BaseActionDialog2 {
    /**
     * Reads this dialog's editor, combo and target only when it executes, so those must be set up
     * by then.
     */
    private AnswerWeightsTask task = new AnswerWeightsTask(this);
    WeightsView weightEditor;
    JCheckBox useWeightsCheckBox;
    private ItemListener itemListener = new AnswerWeightsItemListener(this);
    /**
     * The combo's index 0 or 1 for these labels is what the question stores as its layout mode,
     * and setVisible selects it back from there.
     */
    private static final String[] goodValueLabels = { "niedrigen Werten",
            "hohen Werten" };
    JComboBox goodValueCombo;

    public AnswerWeightsDialog() {
        super("Antwortgewichte");
        this.buildLayout();
    }

    @Override
    public final String getActionCommand() {
        // With the checkbox cleared there is no check and null, meaning no error, is returned.
        // Otherwise some weight must equal 1.0 exactly: weights 0.5 and 2.0 fail, 1.0 and 2.5
        // pass, and an empty map also fails.
        if (this.useWeightsCheckBox.isSelected()) {
            boolean containsOne = false;
            for (final Iterator i = this.weightEditor.view.weights.keySet()
                    .iterator(); i.hasNext();) {
                final String choice = (String) i.next();
                final Double d = (Double) this.weightEditor.view.weights
                        .get(choice);
                if (d.doubleValue() == 1.0d) {
                    containsOne = true;
                    break;
                }
            }
            if (!containsOne)
                return "Eine der Antworten muss das Gewicht 1,0 haben.";
        }
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return this.task;
    }

    @Override
    public final String getName() {
        return "Antwortgewichte";
    }

    @Override
    public final void execute() {
        // Rebinds the editor to whatever question is the current target before refreshing it.
        this.weightEditor.catalog = ((Question2) this.target)
                .asMultipleChoice();
        this.weightEditor.refresh();
    }

    @Override
	public final String getErrorTitle() {
        return "Antwortgewichte festlegen";
    }

    @Override
	public final JComponent createContent() {
        this.useWeightsCheckBox = UiFactory.createCheckBox(
                "Antwortgewichte verwenden", false);
        // The combo is created even when grading is off and it is never added to the panel;
        // setVisible and AnswerWeightsTask still read and write its index.
        this.goodValueCombo = new JComboBox(AnswerWeightsDialog.goodValueLabels);

        // With no target yet the editor starts with null and receives its question in execute.
        this.weightEditor = new WeightsView(this.target == null ? null
                : ((Question2) this.target).asMultipleChoice());
        final String whatIsAnswerWeightDescription = "<html>Sie können den einzelnen Antworten von Multiple-Choice-Fragen "
                + "<i>Gewichte</i> zuweisen. Wenn Sie dies tun, "
                + "können für diese Fragenart statistische Eigenschaften wie "
                + "Mittelwert, Median usw. berechnet werden. <p>"
                + "Wenn Sie die Option <i>Antwortgewichte verwenden</i> nicht ankreuzen, so "
                + "werden nur Häufigkeitsauszählungen für diese Frage angezeigt.<p>"
                + "Die Antwortgewichte sollten aufsteigend sein, ansonsten kann Mittelwert/Median "
                + "auf den Auswertungen nicht visualisiert werden. "
                + "Es muss eine Antwort mit dem Gewicht 1 geben. "
                + "Sie können Gewichte mit bis zu einer Dezimalstelle verwenden, z.B. \"1,7\" "
                + ".</html>";
        final JButton helpButton = UiFactory.createNamedButton(
                "Über Antwortgewichte", whatIsAnswerWeightDescription);
        final ScrollableMigPanel sP = new ScrollableMigPanel(new LC()
                .wrapAfter(1));
        sP.add(this.useWeightsCheckBox, new CC().split(2));
        sP.add(helpButton, new CC().tag("right"));
        if (AppContext.isGradingEnabled()) {
            sP.add(UiFactory.createLabel("Eine gute Bewertung entspricht: "),
                    new CC().split(2));
            sP.add(this.goodValueCombo);
        }
        sP.add(this.weightEditor, new CC().grow().push());
        return sP;
    }

    @Override
    public final void setVisible(final boolean visible) {
        if (visible) {
            boolean enableWeights = false;
            // Without a target the checkbox is cleared and the combo keeps its previous index.
            if (this.target != null) {
                final MultipleChoiceQuestion mq = ((Question2) this.target)
                        .asMultipleChoice();
                // A question that already has a positive score is shown with the weights checkbox
                // ticked.
                enableWeights = mq.hasPositiveScore();
                // layoutMode must be 0 or 1, the two combo entries; JComboBox rejects other
                // indexes with IllegalArgumentException.
                this.goodValueCombo.setSelectedIndex(mq.layoutMode);
            }
            // The listener is detached while the checkbox is set from the question, because
            // itemStateChanged would otherwise overwrite the loaded weights with 1..n or with 0.
            this.useWeightsCheckBox.removeItemListener(this.itemListener);
            this.useWeightsCheckBox.setSelected(enableWeights);
            this.weightEditor.setWeightsEnabled(enableWeights);
            this.goodValueCombo.setEnabled(enableWeights);
            this.useWeightsCheckBox.addItemListener(this.itemListener);
        }
        super.setVisible(visible);
    }

    @Override
	public final String format2(final Object _target) {
        // Returns the message from getWeightError; null means the target can be weighted.
        return AnswerWeightsDialog.getWeightError(((Question2) _target));
    }

    /**
     * Check whether weights can be assigned to the given question.
     * 
     * @param q
     *            the question
     * 
     * @return an error message or null, if weights can be assigned.
     */
    public static String getWeightError(final Question2 q) {
        // Checks run in this order and the first failure is returned: no question, a shuffled
        // catalog not owned by the current user, a question that is not multiple choice, then one
        // whose exclusive flag is set.
        if (q == null) return "Keine Frage gewählt";
        final QuestionCatalog cat = q.getCatalog();
        if (cat.shuffle && !cat.isOwnedByCurrentUser())
            return "Der Fragenkatalog ist verknüpft.";
        final MultipleChoiceQuestion mq = q.asMultipleChoice();
        if (mq == null) return "Die Frage ist keine Multiple-Choice-Frage";
        if (mq.exclusive) return "Mehrfachantworten möglich, daher keine Gewichte";
        return null;
    }
}
