/*
 * Dialog for creating a project, with a name field, a survey mode box and a participant type box.
 * Each box has a listener that updates a description label, and a panel copies settings from an
 * existing project. createContent builds the widgets once, beforeShow resets them each time the
 * dialog opens, and validate3 rejects blank names. createTask returns a CreateProjectTask that
 * reads these package-visible fields directly. Without a given subject, the current one from
 * AppContext is used.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class NewProjectDialog extends ZensusDialog implements ValidatingDialog {

	static Logger logger = Logger.getLogger(NewProjectDialog.class);

	TextField2 nameField;

	AutoSizeComboBox participantTypeBox;

	JLabel participantTypeDescription;

	AutoSizeComboBox modeBox;

	JLabel modeDescription;

	private JPanel contentPanel;

	/**
	 * Subject under which the new project is created; CreateProjectTask passes it to
	 * Evaluation.create.
	 */
	Subject project;

	private JLabel errorLabel;

	ProjectSettingsCopier importPanel;

	public NewProjectDialog() {
		this(null);
	}

	public NewProjectDialog(Subject projectId) {
		if (projectId != null) {
			this.project = projectId;
		} else {
			this.project = AppContext.getCurrentSubject();
		}
		initDialog();
	}

	@Override
	public final String getDialogTitle() {
		return Messages.getDefaultMessage("qpnewproject.ti");
	}

	@Override
	public final boolean validate3() {

		String newName = nameField.getText();

		// Whitespace-only names count as empty, so a name like "  " is rejected.
		if (newName == null || newName.trim().isEmpty()) {
			UiFactory.showErrorMessage(Messages.getDefaultMessage("qpnewproject.er.noname"));
			return false;
		}

		return true;
	}

	@Override
	public final JComponent createContent() {
		// Widgets are built only on the first call, and later calls return the same panel.
		if (contentPanel == null) {

			this.errorLabel = UiFactory.createEmptyLabel();
			this.errorLabel.setVisible(false);

			this.nameField = UiFactory.createField(20, 60);

			this.modeDescription = UiFactory.createEmptyLabel();

			this.modeBox = UiFactory.createComboBox(null);
			this.modeBox.setArrayItems(ModeInfo.values());
			modeBox.addActionListener(new NewProjectModeListener(this));

			this.participantTypeDescription = UiFactory.createEmptyLabel();

			this.participantTypeBox = UiFactory.createComboBox(null);
			participantTypeBox.setArrayItems(ParticipantType.values());
			participantTypeBox.addActionListener(new ParticipantTypeChangeListener(this));

			this.importPanel = new ProjectSettingsCopier(this, this.project);

			// Two-column layout with right-aligned labels in the first column and controls in the
			// second; hideMode 3 makes hidden components take no space, so the hidden error label
			// leaves no gap.
			contentPanel = new ScrollableMigPanel(new LC().wrapAfter(2).hideMode(3));

			contentPanel.add(this.errorLabel, new CC().spanX(2).gapY("", "unrel"));

			contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("qpnewproject.project")),
				new CC().alignX("right"));
			contentPanel.add(this.nameField);

			contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("qpnewproject.mode")),
				new CC().alignX("right"));
			contentPanel.add(this.modeBox);

			// skip(1) leaves the label column empty, so the description sits under the mode box.
			contentPanel.add(this.modeDescription, new CC().skip(1).growY().pushY());

			contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("qpnewproject.participanttype")),
				new CC().alignX("right"));
			contentPanel.add(this.participantTypeBox);

			contentPanel.add(this.participantTypeDescription, new CC().skip(1).growY().pushY());
			contentPanel.add(this.importPanel.getPanel(), new CC().spanX(2).grow());
		}
		return contentPanel;
	}

	@Override
	public final void beforeShow() {
		// Clears a name left from an earlier opening of the dialog.
		this.nameField.setText(null);

		// The box is refilled with only the selectable types each time, replacing the full list
		// set in createContent.
		this.participantTypeBox.removeAllItems();
		this.participantTypeBox.setItems(ParticipantType.selectableValues());

		// KNOWN_SUPERTYPE stays in the list only when the subject forbids known participants.
		if (!this.project.isKnownPartsForbidden()) {
			this.participantTypeBox.removeItem(ParticipantType.KNOWN_SUPERTYPE);
		}

		this.participantTypeBox.setSelectedIndex(0);
		this.modeBox.setSelectedIndex(0);

		// The copier panel reloads its content on every opening.
		this.importPanel.reload();

		pack();
	}

	@Override
	public final AsyncTask createTask() {
		return new CreateProjectTask(this);
	}

	@Override
	public final void setErrorMessage(String errorMessage) {
		this.errorLabel.setText(errorMessage);
		// The label shows only for non-blank messages, and pack resizes the dialog to fit.
		this.errorLabel.setVisible(!Stuff.isEmpty(errorMessage, true));
		pack();
	}

	@Override
	public final ZensusDialog getDialog() {
		return this;
	}
}
