/*
 * Dialog that asks for an exam name and type and, depending on the type, further counts. These are
 * the number of short-answer problems, problem sequences and single-choice problems, or a choice
 * between 80 and 100. createContent builds the fields and attaches a TypeChangeListener to the
 * type combo, which calls updateFieldVisibility so only the applicable fields show. validate3
 * checks the name and the per-type limits, and getSelectedType and getSingleChoiceCount expose the
 * result. The components used by every other method are created in createContent, so it has to run
 * first.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ExamTypeDialog extends ZensusDialog {

    private AutoSizeComboBox typeCombo;

    private JLabel singleChoiceLabel;
    private NumericTextField singleChoiceCount;
    private ActionRadioButton radio80;
    private ActionRadioButton radio100;

    private JLabel shortAnswerLabel;
    NumericTextField shortAnswerCount;
    private JLabel sequenceLabel;
    NumericTextField sequenceCount;
    TextField2 nameField;

    static {
        Logger.getLogger(ExamTypeDialog.class);
    }

    public ExamTypeDialog() {
        super();
        initDialog();

    }

    @Override
    public final String getDialogTitle() {
        return "Prüfungsart wählen";
    }

    /**
     * A blank name fails with an error message. M1 and P1 pass without any count check, and M2
     * allows up to 160 single-choice problems. Every other type allows at most 10 short-answer
     * problems, 4 sequences and 60 single-choice problems. The checks run in that order, so only
     * the first violation is reported.
     */
    @Override
    public final boolean validate3() {
        if (Stuff.isBlank(nameField.getText())) {
            UiFactory.showErrorMessage("Die Prüfung muss einen Namen haben.");
            return false;
        }
        ExamType type = getSelectedType();
        if (type == ExamType.M1 || type == ExamType.P1) return true;

        int qq = getSingleChoiceCount();
        if (type == ExamType.M2) {
            if (qq > 160) {
                UiFactory.showErrorMessage("Es dürfen höchstens 160 Einfachauswahlaufgaben angelegt werden.");
                return false;
            }
            return true;
        }

        int iprob = shortAnswerCount.getIntValue(0);
        if (iprob > 10) {
            UiFactory.showErrorMessage("Es dürfen höchstens 10 Kurzantwortaufgaben angelegt werden.");
            return false;
        }
        int iseq = sequenceCount.getIntValue(0);
        if (iseq > 4) {
            UiFactory.showErrorMessage("Es dürfen höchstens 4 Aufgabenfolgen angelegt werden.");
            return false;
        }
        if (qq > 60) {
            UiFactory.showErrorMessage("Es dürfen höchstens 60 Einfachauswahlaufgaben angelegt werden.");
            return false;
        }
        return true;
    }

    @Override
    public final JComponent createContent() {
        typeCombo = new AutoSizeComboBox();
        typeCombo.setTextFormatter(ExamType.FORMATTER);
        typeCombo.noAutoPreferred = true;
        typeCombo.setArrayItemsChecked(ExamType.values(), true);

        nameField = UiFactory.createSquareField(50);
        shortAnswerLabel = UiFactory.createLabel("Anzahl Kurzantwortaufgaben");
        shortAnswerCount = UiFactory.createSpacing(4);
        sequenceLabel = UiFactory.createLabel("Anzahl Aufgabenfolgen");
        sequenceCount = UiFactory.createSpacing(3);

        singleChoiceLabel = UiFactory.createLabel("Anzahl Einfachauswahlaufgaben (1 aus 5)");
        singleChoiceCount = UiFactory.createSpacing(5);
        radio80 = UiFactory.createOptionList("80");
        radio100 = UiFactory.createOptionList("100");
        UiFactory.createButtonGroup(new AbstractButton[]{radio80, radio100});
        // Selecting a default means one radio of the group is always selected.
        radio80.setSelected(true);

        typeCombo.addItemListener(new TypeChangeListener(this));

        // Builds a two-column grid with right-aligned labels and left-aligned fields. hideMode 3
        // removes hidden components from the layout altogether. For P1 the count field is hidden,
        // so the split radio pair moves into the cell beside the single-choice label.
        MigPanel p = new MigPanel(new LC().fill().wrapAfter(2).hideMode(3), new AC().align("right").gap().align("left"));
        p.add(UiFactory.createLabel("Name der Prüfung"));
        p.add(nameField, new CC().growX());
        p.add(UiFactory.createLabel("Typ der Prüfung"));
        p.add(typeCombo, new CC().growX());
        p.add(shortAnswerLabel);
        p.add(shortAnswerCount);
        p.add(sequenceLabel);
        p.add(sequenceCount);
        p.add(singleChoiceLabel);
        p.add(singleChoiceCount);
        p.add(radio80, new CC().split(2));
        p.add(radio100);

        // Sets the initial visibility for the first enum constant before the panel is returned.
        updateFieldVisibility(ExamType.values()[0]);
        return p;
    }

    /**
     * PP and KJP show the short-answer and sequence fields plus the single-choice count, while M2
     * shows only the single-choice count. P1 shows the single-choice label with the 80/100 radios
     * instead of a count field, and other types show none of these. pack() then resizes the dialog
     * to the visible fields.
     */
    final void updateFieldVisibility(ExamType examType) {
        boolean isShortAnswerType = (examType == ExamType.PP || examType == ExamType.KJP);
        shortAnswerLabel.setVisible(isShortAnswerType);
        shortAnswerCount.setVisible(isShortAnswerType);
        sequenceLabel.setVisible(isShortAnswerType);
        sequenceCount.setVisible(isShortAnswerType);
        boolean isSingleChoiceType = (examType == ExamType.M2 || isShortAnswerType);
        boolean isGroupedType = (examType == ExamType.P1);
        singleChoiceLabel.setVisible(isSingleChoiceType || isGroupedType);
        singleChoiceCount.setVisible(isSingleChoiceType);
        radio80.setVisible(isGroupedType);
        radio100.setVisible(isGroupedType);
        pack();
    }

    @Override
    public final void beforeShow() {
    }

    /**
     * For P1 the count comes from the radio pair (80 or 100, with 80 as the default). For other
     * types it is the number in the count field.
     */
    public final int getSingleChoiceCount() {
        if (getSelectedType() == ExamType.P1) {
            if (radio80.isSelected()) {
                return 80;
            }
            return 100;
        }
        return singleChoiceCount.getIntValue(0);
    }

    public final ExamType getSelectedType() {
        return (ExamType) typeCombo.getSelectedItem();
    }

}
