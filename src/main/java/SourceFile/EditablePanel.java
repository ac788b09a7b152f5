package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Editor of an evaluation's master data: name, period, name addon and open end. fillFrom reads
 * an evaluation into the fields, getEvaluationId gives the edited values back; the languages are
 * kept as the evaluation had them. Subclasses add fields of their own (subject, phase, note).
 */
public class EditablePanel extends AbstractModelEditor {

    /** The evaluation shown, set by fillFrom. */
    protected Evaluation evaluation;
    /** The evaluation's subject. */
    protected Subject area;
    /** The evaluation's languages, handed on unchanged. */
    public List languages = new ArrayList();

    protected TextField2 nameField;
    protected TextField2 nameAddonField;
    /** The period (GlobalEvaluation) of the evaluation. */
    protected JComboBox areaBox;
    /** Selected when the evaluation has no finish date. */
    protected JCheckBox openEndCheck;

    public EditablePanel() {
        super();
    }

    @Override
    public void initComponents() {
        nameField = UiFactory.createField(30, 200, this);
        nameAddonField = UiFactory.createField(30, 200, this);
        areaBox = new PeriodComboBox(null, true, false);
        // A new period proposes a new name; loading an evaluation keeps its name.
        areaBox.addActionListener(e -> updateTitle(!enabled));
        openEndCheck = UiFactory.createCheckBox("offenes Ende");
    }

    @Override
    protected void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Name:"));
        panel.add(nameField, new CC().growX());
        panel.add(UiFactory.createLabel("Zeitraum:"));
        panel.add(areaBox, new CC().growX());
        panel.add(UiFactory.createLabel("Zusatz:"));
        panel.add(nameAddonField, new CC().growX());
        // An evaluation with a fixed period always has a finish date.
        if (!isFixedPeriod()) {
            panel.add(openEndCheck, new CC().skip(1));
        }
    }

    @Override
    public void resetEditor() {
        enabled = false;
        evaluation = null;
        area = null;
        languages = new ArrayList();
        nameField.setText("");
        nameAddonField.setText("");
        enabled = true;
    }

    /** Reads the evaluation into the fields. */
    public void fillFrom(Evaluation evaluation) {
        boolean wasEnabled = enabled;
        enabled = false;
        this.evaluation = evaluation;
        this.area = evaluation.getSubject();
        List langs = evaluation.getLanguages();
        languages = langs == null ? new ArrayList() : new ArrayList(langs);
        nameField.setText(evaluation.getName());
        nameAddonField.setText(evaluation.getNameAddon());
        areaBox.setSelectedItem(evaluation.getEnvironment());
        openEndCheck.setSelected(evaluation.getFinishDate() == null);
        enabled = wasEnabled;
    }

    /**
     * Proposes the name from period, subject and addon when the user changes the period;
     * fromData true keeps the name read from the evaluation.
     */
    protected void updateTitle(boolean fromData) {
        if (fromData || evaluation == null) {
            return;
        }
        GlobalEvaluation period = (GlobalEvaluation) areaBox.getSelectedItem();
        if (period != null) {
            nameField.setText(EvaluationId.generate(null, period, nameAddonField.getText(), getArea() != null,
                    getArea()));
        }
    }

    /** The subject the evaluation belongs to. */
    protected Subject getArea() {
        return area;
    }

    /** Whether editing creates the evaluation's part data; the base edits the evaluation only. */
    protected boolean createPartData() {
        return true;
    }

    protected OnlineStatus getOnlineStatus() {
        return evaluation == null ? null : evaluation.getOnlineStatus();
    }

    protected EvaluationType getPhase() {
        return evaluation == null ? null : evaluation.getEvaluationType();
    }

    /** The note stored with the evaluation. */
    protected String getStatusText() {
        return evaluation == null ? null : evaluation.getNote();
    }

    /** Whether the period must have a finish date (no open end). */
    protected boolean isFixedPeriod() {
        return false;
    }

    public void setEditable(boolean editable) {
        nameField.setEditable(editable);
        nameAddonField.setEditable(editable);
        areaBox.setEnabled(editable);
        openEndCheck.setEnabled(editable);
    }

    @Override
    protected void setEditable2(boolean selected) {
        super.setEditable2(selected);
        setEditable(selected);
    }

    @Override
    public String getLabel() {
        return "Evaluation";
    }

    @Override
    public String getHint() {
        if (nameField.getText().trim().length() == 0) {
            return "Bitte einen Namen für die Evaluation angeben.";
        }
        if (areaBox.getSelectedItem() == null) {
            return "Bitte einen Zeitraum wählen.";
        }
        return null;
    }

    @Override
    public JComponent getSelectorComponent() {
        return nameField;
    }

    /** The edited values, or null when nothing is shown or a value is missing. */
    public EvaluationId getEvaluationId() {
        if (evaluation == null || getHint() != null) {
            return null;
        }
        // An open end has no finish date; otherwise the evaluation's date stays, or today when it had none.
        Date finish = null;
        if (isFixedPeriod() || !openEndCheck.isSelected()) {
            finish = evaluation.getFinishDate() != null ? evaluation.getFinishDate() : new Date();
        }
        EvaluationId id = new EvaluationId(nameField.getText().trim(), evaluation.getGrouping(), finish, getArea(),
                (GlobalEvaluation) areaBox.getSelectedItem(), nameAddonField.getText(), getPhase(),
                getOnlineStatus(), evaluation.isArchived(), evaluation.getDescription(), getStatusText(), null);
        id.id = evaluation.getId();
        return id;
    }
}
