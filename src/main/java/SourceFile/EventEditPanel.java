/*
 * Constructing the panel creates every control, fills the choice boxes from AppContext's current
 * evaluation and then builds the UI. fillFrom copies a Course2 into the fields and keeps it in
 * shown. createPartData reads the fields back into a CourseSpec and takes the values the form
 * doesn't edit from shown, so fillFrom, or resetEditor (which clears shown), must run before it
 * for the intended course. getInputError and getHint check the entries, and setEditable2 switches
 * every control together.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for the data of a course: number, name, lecturer, category, type, participant count,
 * public results, the parallel lecturer mode and the named free fields.
 */
public final class EventEditPanel extends AbstractModelEditor {

    private JTextField numberField;
    private JTextField nameField;
    private AutoSizeComboBox lecturerBox;
    private AutoSizeComboBox categoryBox;
    private AutoSizeComboBox typeBox;
    private NumberSpinner participantsField;
    private JCheckBox publicCheck;
    /** Whether the lecturers of the course are evaluated in parallel. */
    JCheckBox parallelCheck;
    private JComboBox dozentModeBox;
    private JTextField[] freeFields;

    /**
     * The course last shown; its run status, web box and paper setting are kept when the data is
     * written back.
     */
    private Course2 shown;

    public EventEditPanel() {
        super(false);
        // The fields are created first so they exist before rebuildUi runs.
        initComponents();
        rebuildUi();
    }

    @Override
    public final void initComponents() {
        numberField = UiFactory.createField(20, 50, this);
        nameField = UiFactory.createField(60, 100, this);
        lecturerBox = UiFactory.createComboBox(this);
        categoryBox = UiFactory.createComboBox(this);
        typeBox = UiFactory.createComboBox(this);
        // The participant count is limited to 0 through 100000.
        participantsField = UiFactory.createNumberField(0, 100000, this);
        publicCheck = UiFactory.createCheckBox("Ergebnisse öffentlich", true);
        parallelCheck = UiFactory.createCheckBox("Parallele Veranstaltung", false);
        dozentModeBox = new JComboBox(ResultMode.values());
        // There is one field per configured free name, but createPartData passes on at most ten of
        // them.
        freeFields = new JTextField[Initializer.countVeranstaltungFreeNames()];
        for (int i = 0; i < freeFields.length; i++) {
            freeFields[i] = UiFactory.createField(60, 255, this);
        }
        reloadChoices();
    }

    /**
     * Offers the persons of the current subject and the categories and types of the current
     * evaluation.
     */
    private void reloadChoices() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // The boxes are emptied first. Without a current evaluation they stay empty, so fillFrom
        // cannot select anything in them.
        lecturerBox.removeAllItems();
        categoryBox.removeAllItems();
        typeBox.removeAllItems();
        if (evaluation == null) {
            return;
        }
        lecturerBox.setItems(Person.loadAllForSubject(evaluation.getSubject()));
        categoryBox.setItems(Category.findByEvaluation(evaluation));
        Vector types = new Vector();
        // NULL_TYPE comes first so that a course can be given no type; createPartData also falls
        // back to it.
        types.add(CourseType.NULL_TYPE);
        types.addAll(CourseType.listByEvaluation(evaluation));
        typeBox.setItems(types);
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Nummer:"));
        panel.add(numberField, growXConstraint);
        panel.add(UiFactory.createLabel("Name:"));
        panel.add(nameField, growXConstraint);
        panel.add(UiFactory.createLabel("DozentIn:"));
        panel.add(lecturerBox, growXConstraint);
        panel.add(UiFactory.createLabel("Kategorie:"));
        panel.add(categoryBox, growXConstraint);
        panel.add(UiFactory.createLabel("Typ:"));
        panel.add(typeBox, growXConstraint);
        panel.add(UiFactory.createLabel("Teilnehmende:"));
        panel.add(participantsField.spinner);
        panel.add(UiFactory.createLabel(""));
        panel.add(publicCheck);
        // The parallel controls are shown only with this feature. They are still reset, filled and
        // enabled in every case.
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
            panel.add(UiFactory.createLabel(""));
            panel.add(parallelCheck);
            panel.add(UiFactory.createLabel("Dozentenfragen:"));
            panel.add(dozentModeBox);
        }
        for (int i = 0; i < freeFields.length; i++) {
            // Field i is labelled with free name i + 1, so the names are numbered from 1 while the
            // array starts at 0.
            panel.add(UiFactory.createLabel(Initializer.getVeranstaltungFreeName(i + 1) + ":"));
            panel.add(freeFields[i], growXConstraint);
        }
    }

    @Override
    public final void resetEditor() {
        // With shown cleared, createPartData passes null run status, web box and setting override,
        // as for a new course.
        shown = null;
        reloadChoices();
        numberField.setText("");
        nameField.setText("");
        participantsField.setValue(Integer.valueOf(0));
        publicCheck.setSelected(true);
        parallelCheck.setSelected(false);
        dozentModeBox.setSelectedItem(ResultMode.ALL_DOZ_TOGETHER);
        for (int i = 0; i < freeFields.length; i++) {
            freeFields[i].setText("");
        }
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        numberField.setEditable(editable);
        nameField.setEditable(editable);
        lecturerBox.setEnabled(editable);
        categoryBox.setEnabled(editable);
        typeBox.setEnabled(editable);
        participantsField.setEnabled(editable);
        publicCheck.setEnabled(editable);
        parallelCheck.setEnabled(editable);
        dozentModeBox.setEnabled(editable);
        for (int i = 0; i < freeFields.length; i++) {
            freeFields[i].setEditable(editable);
        }
    }

    /**
     * Shows the data of the course.
     */
    public final void fillFrom(Course2 course) {
        // enabled is false while the fields are filled; if a call below throws, it stays false.
        enabled = false;
        shown = course;
        // The choices are reloaded before selecting, because an uneditable JComboBox keeps its
        // current selection when the item is not in its list.
        reloadChoices();
        numberField.setText(course.getKvvId());
        nameField.setText(course.getName());
        lecturerBox.setSelectedItem(course.getLecturer());
        categoryBox.setSelectedItem(course.getCategory());
        typeBox.setSelectedItem(course.getCourseType());
        participantsField.setValue(Integer.valueOf(course.getParticipants()));
        // A null results-public value shows as not public.
        publicCheck.setSelected(Boolean.TRUE.equals(course.getResultsPublic()));
        parallelCheck.setSelected(ParallelCourseConfig.usesParallelMode(course));
        dozentModeBox.setSelectedItem(ParallelCourseConfig.getResultMode(course));
        for (int i = 0; i < freeFields.length; i++) {
            freeFields[i].setText(Stuff.normalize(course.getFreeField(i + 1)));
        }
        enabled = true;
    }

    /**
     * The entered data. Run status, web box and paper setting are those of the course last shown,
     * or the defaults for a new course.
     */
    public final CourseSpec createPartData() {
        // The array always has ten slots, matching the ten free arguments of CourseSpec. With
        // three configured fields, free[0] to free[2] come from the fields and free[3] to free[9]
        // stay null.
        String[] free = new String[10];
        for (int i = 0; i < freeFields.length && i < free.length; i++) {
            // Blank text becomes null, and other text is passed as typed, without the trimming
            // applied to number and name.
            free[i] = Stuff.isEmpty(freeFields[i].getText(), true) ? null : freeFields[i].getText();
        }
        // An empty type selection falls back to NULL_TYPE.
        CourseType type = (CourseType) typeBox.getSelectedItem();
        CourseSpec spec = new CourseSpec(AppContext.getCurrentEvaluation(), numberField.getText().trim(),
                nameField.getText().trim(), (Person) lecturerBox.getSelectedItem(),
                (Category) categoryBox.getSelectedItem(), type != null ? type : CourseType.NULL_TYPE,
                shown != null ? shown.getRunStatus() : null, participantsField.getIntValue(),
                Boolean.valueOf(publicCheck.isSelected()), shown != null ? shown.getWebBox() : null,
                shown != null ? shown.getSettingOverride() : null, free[0], free[1], free[2], free[3], free[4],
                free[5], free[6], free[7], free[8], free[9]);
        return spec;
    }

    /**
     * A message for the first invalid entry, or null when the entries can be stored.
     */
    public final String getInputError() {
        // The checks run in order and the first failure wins. A blank name is reported before any
        // length check, and an empty number is allowed.
        if (Stuff.isEmpty(nameField.getText(), true)) {
            return "Bitte geben Sie einen Namen für die Veranstaltung ein.";
        }
        // Lengths are measured after trimming, so a 100-character name with surrounding spaces
        // passes.
        if (nameField.getText().trim().length() > 100) {
            return "Der Name der Veranstaltung darf höchstens 100 Zeichen lang sein.";
        }
        if (numberField.getText().trim().length() > 50) {
            return "Die Nummer der Veranstaltung darf höchstens 50 Zeichen lang sein.";
        }
        return null;
    }

    public final boolean isPublicResult() {
        return publicCheck.isSelected();
    }

    /**
     * How the lecturers of a parallel course are evaluated.
     */
    public final ResultMode selectedDozentMode() {
        // The box holds ResultMode.values(), so the cast holds for any selected item.
        return (ResultMode) dozentModeBox.getSelectedItem();
    }

    @Override
    public final String getLabel() {
        return "Veranstaltung";
    }

    @Override
    public final String getHint() {
        // Only the name is required.
        return Stuff.checkRequired(nameField.getText(), "Name");
    }

    @Override
    public final JComponent getSelectorComponent() {
        return nameField;
    }
}
