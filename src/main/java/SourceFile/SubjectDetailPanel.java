/*
 * Shows one evaluation's subject together with a note and, optionally, its phase and online
 * status. A flag chosen at construction shows the subject as a fixed label or as a combo box; the
 * same flag decides where getArea reads the subject, and isEditMode is true only in label mode.
 * fillFrom copies the evaluation into labels, the stored phase and status and the note field, and
 * the getters give those values back to EditablePanel. initComponents creates every widget that
 * layoutComponents, resetEditor and setEditable use.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Zeigt ein Fach in einem Panel dar
 */
public final class SubjectDetailPanel extends EditablePanel {

	private JLabel phaseLabel;
	private EvaluationType phase;

	private JLabel onlineStatusLabel;
	private OnlineStatus onlineStatus;

	private boolean showPhase;
	private boolean useComboBox;

	private JLabel subjectLabel;
	private AreaChooserComboBox subjectBox;

	private TextField2 noteField;
	private JButton noteButton;

	public SubjectDetailPanel(boolean showPhase, boolean useComboBox) {
		super();
		this.showPhase = showPhase;
		this.useComboBox = useComboBox;
		// Both flags are set before rebuildUi, so anything it triggers sees them.
		rebuildUi();
	}

    @Override
    protected final Subject getArea() {
        if (useComboBox) {
            // In combo mode the subject is the box's current selection, not the inherited area.
            return (Subject) subjectBox.getSelectedValue();
        } else {
            return super.getArea();
        }
    }

    @Override
    protected final boolean isEditMode() {
        // Label mode always counts as edit mode and combo mode never does.
        if (!useComboBox) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final Subject getModel() {
        return area;
    }

    @Override
    protected final void prepareEditing() {
		// Without an evaluation only the combo box is refreshed; otherwise dispose is called on
		// the evaluation and the fields are filled again from it.
		if (evaluation != null) {
			evaluation.dispose();
			fillFrom(evaluation);
		}

		// The prototype is recomputed from the current items so the box sizes to them before it is
		// repainted.
		subjectBox.updatePrototypeFromItems();
		subjectBox.repaint();
	}

	@Override
	public final void resetEditor() {
		super.resetEditor();

		phaseLabel.setText("");
		subjectLabel.setText("");
		this.phase = null;

		onlineStatusLabel.setText("");
		this.onlineStatus = null;

		openEndCheck.setSelected(false);
		areaBox.setSelectedItem(null);

		noteField.setText(null);

		subjectBox.updatePrototypeFromItems();
		subjectBox.repaint();
	}
	@Override
	protected final void layoutComponents(JPanel panel) {

		super.layoutComponents(panel);

		// Fach
		panel.add(UiFactory.createLabel("Fach:"));
		if (useComboBox) {
			panel.add(subjectBox, new CC().growX());
		} else {
			panel.add(subjectLabel);
		}

		panel.add(UiFactory.createLabel("Notiz:"));
		panel.add(noteField, new CC().growX().split(2));
		panel.add(noteButton, new CC().tag("right"));

		// The phase and online status rows are added only when showPhase is set; fillFrom fills
		// their labels either way.
		if (showPhase) {

			// Phase
			panel.add(UiFactory.createLabel("Phase:"));
			panel.add(phaseLabel);

			// Online-Status
			panel.add(UiFactory.createLabel("Onlinestatus:"));
			panel.add(onlineStatusLabel);
		}

	}
	@Override
	protected final boolean createPartData() {
		return false;
	}
	@Override
	public final void initComponents() {
		super.initComponents();
		subjectLabel = UiFactory.createEmptyLabel();
		phaseLabel = UiFactory.createEmptyLabel();
		onlineStatusLabel = UiFactory.createEmptyLabel();

		// Each action of the box, including selection changes, reaches updateTitle(false) through
		// ResetListener.
		subjectBox = new AreaChooserComboBox(Subject.getRoot(), true, false, null);
		subjectBox.addActionListener(new ResetListener(this));

        // Notizfeld
        noteField = UiFactory.createField(30, 200, this);
		noteButton = UiFactory.createNamedButton("Notiz", "Diese Notiz ist nur in der Koordinationsanwendung sichtbar.");
		
	}

	/**
	 * Ermittelt den Online-Status
	 */
	@Override
	protected final OnlineStatus getOnlineStatus() {
		return this.onlineStatus;
	}

	/**
	 * Ermittelt die Onlinephase
	 */
	@Override
	protected final EvaluationType getPhase() {
		return this.phase;
	}

	/**
	 * Ermittelt einen Statustext
	 */
	@Override
	protected final String getStatusText() {
        return noteField.getText();
	}
	@Override
	public final void fillFrom(Evaluation evaluation) {
        super.fillFrom(evaluation);

        boolean flag = false;
        this.enabled = flag;
        // The label text comes from the subject looked up again by its id, not from the
        // evaluation's subject object.
        subjectLabel.setText(Subject.getById(evaluation.getSubject().getId()).toString());
        EvaluationType evaluationType;
        // Evaluation type and online status must not be null, or reading their label throws a
        // NullPointerException.
        this.phaseLabel.setText((evaluationType = evaluation.getEvaluationType()).label);
        this.phase = evaluation.getEvaluationType();
        OnlineStatus onlineStatus1;
        this.onlineStatusLabel.setText((onlineStatus1 = evaluation.getOnlineStatus()).label);
        this.onlineStatus = evaluation.getOnlineStatus();
        this.noteField.setText(evaluation.getNote());

        // Called with true here, whereas ResetListener calls it with false on combo actions.
        updateTitle(true);

        flag = true;
        this.enabled = flag;
        // stopEditing(false) runs only after enabled is true again.
        stopEditing(false);
    }

	/**
	 * Das "offene" Ende darf nicht gewählt werden
	 */
	@Override
	protected final boolean isFixedPeriod() {
		// Always true, so the open end cannot be chosen.
		return true;
	}
	@Override
	public final void setEditable(boolean editable) {
		super.setEditable(editable);
        // The note field and its button follow the panel's editable state.
        noteField.setEditable(editable);
        noteButton.setEnabled(editable);
	}
	@Override
	public final void setItemObject(Object item) {
		fillFrom((Evaluation)item);
	}
}
