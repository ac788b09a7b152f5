/*
 * Adds file names for the questionnaire and the answer sheets to the pattern panel, plus an option
 * to print the questionnaire before each answer sheet, and offers every composition type. What can
 * be used depends on the mode. The answer sheet name is usable only in TWO_MERGED, and the
 * checkbox only outside it. The questionnaire name is usable in TWO_MERGED, and in INDIVIDUAL
 * depending on the checkbox. applyMode, setEditable and QuestionnaireActionListener each apply
 * these rules, while load and save keep three more evaluation settings next to the inherited ones.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

public class QuestionnaireLayoutPanel
    extends PatternPanel
{
    public JTextField questionnaireFileField = new JTextField(40);
    public JTextField answerSheetFileField = new JTextField(40);
    public BoundCheckBox beforeAnswerSheetCheckBox = new BoundCheckBox(Messages.getDefaultMessage("printexam.cb.questionaire.before.each.answersheet", new Object[0]), null);

    public QuestionnaireLayoutPanel()
    {
        beforeAnswerSheetCheckBox.setBackground(Color.WHITE);
        beforeAnswerSheetCheckBox.addActionListener(new QuestionnaireActionListener(this));
        // Publishes the checkbox's initial state so the secondary flag matches it before the first
        // click.
        Application.setSecondaryFlag(beforeAnswerSheetCheckBox.isSelected());
    }

    @Override
    public final void addToPanel(JPanel myButtonsPanel) {
        super.addToPanel(myButtonsPanel);
        myButtonsPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klauslayoutoptions.ti.questionnaire.filename", new Object[0])));
        myButtonsPanel.add(questionnaireFileField);
        myButtonsPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klauslayoutoptions.ti.answersheets.filename", new Object[0])));
        myButtonsPanel.add(answerSheetFileField);
        // skip(1) leaves one cell empty before the checkbox, which has no label of its own.
        myButtonsPanel.add(beforeAnswerSheetCheckBox, new CC().skip(1));
    }

    @Override
    protected final String getHelpTextKey() {
        return Messages.getDefaultMessage("klauspdfcomposition.he.split.text", new Object[0]);
    }

    @Override
    protected PdfCompositionType[] getAvailableModes() {
        // Returns all composition types, including TWO_MERGED, which the plain pattern panel does
        // not offer.
        return PdfCompositionType.values();
    }

    @Override
    public final void load() {
        // super.load sets the mode and runs applyMode first. The file names and the checkbox are
        // filled afterwards from their own settings.
        super.load();
        questionnaireFileField.setText(EvalProperty.get("questsheet.filename", AppContext.getCurrentEvaluation()).getString());
        answerSheetFileField.setText(EvalProperty.get("answersheet.filename", AppContext.getCurrentEvaluation()).getString());
        beforeAnswerSheetCheckBox.setSelected(EvalProperty.get("print.questionsheet.before.answersheet", AppContext.getCurrentEvaluation()).getBoolean());
    }

    @Override
    public final void save() {
        super.save();
        EvalProperty questionnaireFilenamePreference = EvalProperty.get("questsheet.filename", AppContext.getCurrentEvaluation());
        questionnaireFilenamePreference.setValue(questionnaireFileField.getText());
        questionnaireFilenamePreference.save();
        EvalProperty answersheetFilenamePreference = EvalProperty.get("answersheet.filename", AppContext.getCurrentEvaluation());
        answersheetFilenamePreference.setValue(answerSheetFileField.getText());
        answersheetFilenamePreference.save();
        EvalProperty beforePreference = EvalProperty.get("print.questionsheet.before.answersheet", AppContext.getCurrentEvaluation());
        beforePreference.setBoolean(Boolean.valueOf(beforeAnswerSheetCheckBox.isSelected()));
        beforePreference.save();
    }

    @Override
    protected final void applyMode(PdfCompositionType type) {
        super.applyMode(type);
        questionnaireFileField.setEnabled((type == PdfCompositionType.INDIVIDUAL) || (type == PdfCompositionType.TWO_MERGED));
        // Example: ONE_MERGED disables both file name fields and leaves the checkbox usable, while
        // TWO_MERGED enables both fields.
        answerSheetFileField.setEnabled(type == PdfCompositionType.TWO_MERGED);
        beforeAnswerSheetCheckBox.setEnabled(type != PdfCompositionType.TWO_MERGED);
        if (type == PdfCompositionType.TWO_MERGED) {
            // In TWO_MERGED the option is cleared as well as locked, so a later save stores false
            // for it.
            beforeAnswerSheetCheckBox.setSelected(false);
        }
    }

    @Override
    public final void setEditable(boolean editable) {
        super.setEditable(editable);
        // Unlike applyMode, the INDIVIDUAL case here reads the saved before-answer-sheet setting,
        // not the checkbox. Every rule is also gated by editable.
        questionnaireFileField.setEnabled(
                (((getPrintMode() == PdfCompositionType.INDIVIDUAL) && (!EvalProperty.get("print.questionsheet.before.answersheet", AppContext.getCurrentEvaluation()).getBoolean())) ||
                        (getPrintMode() == PdfCompositionType.TWO_MERGED)) && (editable));
        answerSheetFileField.setEnabled((editable) && (getPrintMode() == PdfCompositionType.TWO_MERGED));
        beforeAnswerSheetCheckBox.setEnabled((editable) && (getPrintMode() != PdfCompositionType.TWO_MERGED));
    }
}
