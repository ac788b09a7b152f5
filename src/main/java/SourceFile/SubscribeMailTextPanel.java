/*
 * Edits the subscription sign-up mail text together with its sender address, sender name and
 * subject, each kept as an evaluation property. loadSettings fills the fields from the properties
 * and saveSettings writes them back. reset and refresh delegate to these two, and the apply and
 * revert buttons call them through their listeners. The subject uses the key vaabo.subj, which is
 * separate from the vaabo.subject key of the send panel.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class SubscribeMailTextPanel extends AbstractView {

	private JTextArea mailTextArea;
	private JTextField senderAddressField;
	private JTextField senderNameField;
	private JTextField subjectField;

	@Override
	protected final String getTitle() {
		return "Abo-E-Mails Anmeldetext";
	}

	@Override
	protected final JComponent createContent() {
		mailTextArea = UiFactory.createTextArea(10, 60, null);
		JScrollPane textPane = UiFactory.createScrollPane(mailTextArea, 20, 30);
		this.senderAddressField = UiFactory.createTextField(30);
		// Capping the maximum at the preferred size stops the vertical box layout from widening
		// the field to the full row.
		senderAddressField.setMaximumSize(senderAddressField
				.getPreferredSize());
		this.senderNameField = UiFactory.createTextField(30);
		senderNameField.setMaximumSize(senderAddressField
				.getPreferredSize());
		this.subjectField = UiFactory.createTextField(30);
		subjectField
				.setMaximumSize(subjectField.getPreferredSize());

		Box b;
		(b = Box.createVerticalBox()).add(Box.createVerticalStrut(5));
		b.add(UiFactory.createRow(
				UiFactory.createLabel("Absenderadresse:"),
				Box.createHorizontalStrut(10),
					senderAddressField));
		b.add(Box.createVerticalStrut(5));
		b.add(UiFactory.createRow(
				UiFactory.createLabel("Absendername:"),
				Box.createHorizontalStrut(10),
					senderNameField));
		b.add(Box.createVerticalStrut(5));
		b.add(UiFactory.createRow(
				UiFactory.createLabel("Betreff:"),
				Box.createHorizontalStrut(10),
					subjectField));

		b.add(Box.createVerticalStrut(5));
		b.add(UiFactory
				.createRow(new Component[] { UiFactory.createLabel("Text:") }));
		b.add(UiFactory
				.createRow(new Component[] { textPane }));

		// Apply stores the current inputs immediately, without waiting for refresh.
		final TooltipButton saveButton;
		(saveButton = UiFactory.createButton("\u00dcbernehmen"))
				.addActionListener(new TextPanelSaveListener(this));
		// Revert drops unsaved edits by reloading the stored values into the fields.
		final TooltipButton revertButton;
		(revertButton = UiFactory.createButton("R\u00fcckg\u00e4ngig"))
				.addActionListener(new TextPanelRevertListener(this));
		b.add(Box.createVerticalStrut(10));
		b.add(UiFactory.createButtonRow(new Component[] {
				saveButton, Box.createHorizontalStrut(10),
					revertButton }));
		b.add(Box.createVerticalGlue());
		return b;
	}

	@Override
	public final String getId() {
		return "Anmeldetext";
	}

	@Override
	public final String getDescription() {
		return "Text der Anmeldemail";
	}

	@Override
	public final void reset() {
		loadSettings();

	}

	/**
	 * Package-private so the revert listener can call it. It must run after createContent, because
	 * the fields are null until then.
	 */
	final void loadSettings() {
		Evaluation session = AppContext.getCurrentEvaluation();
		final EvalProperty subscribemailLookup = EvalProperty.get("vaabo.subscribemail", session);
		mailTextArea.setText(subscribemailLookup.getValue());
		this.senderNameField.setText(loadSenderName(session));
		this.senderAddressField.setText(loadSenderAddress(session));
		this.subjectField.setText(loadSubject(session));

	}

	/**
	 * Reads the sign-up subject from vaabo.subj. That key differs from vaabo.subject in the send
	 * panel, so the two subjects are edited independently.
	 */
	private static String loadSubject(final Evaluation session) {
		EvalProperty subjectLookup = EvalProperty.get("vaabo.subj", session);
		return subjectLookup.getValue();
	}

	private static String loadSenderAddress(final Evaluation session) {
		EvalProperty fromMailAddressLookup = EvalProperty.get("vaabo.from", session);
		return fromMailAddressLookup.getValue();
	}

	private static String loadSenderName(final Evaluation session) {
		EvalProperty fromAddressLookup = EvalProperty.get("vaabo.fromname", session);
		return fromAddressLookup.getValue();
	}

	@Override
	public final void refresh() {
		saveSettings();

	}
	/**
	 * Sets and saves each property separately, in the order text, sender name, sender address,
	 * subject. If one save throws, the keys before it are already stored.
	 */
	final void saveSettings() {

		Evaluation session = AppContext.getCurrentEvaluation();
		final EvalProperty subscribemailLookup = EvalProperty.get("vaabo.subscribemail", session);
		subscribemailLookup.setValue(mailTextArea.getText());
		subscribemailLookup.save();
		final EvalProperty fromAddressLookup = EvalProperty.get("vaabo.fromname", session);
		fromAddressLookup.setValue(senderNameField.getText());
		fromAddressLookup.save();
		final EvalProperty fromMailAddressLookup = EvalProperty.get("vaabo.from", session);
		fromMailAddressLookup.setValue(senderAddressField.getText());
		fromMailAddressLookup.save();
		final EvalProperty subjectLookup = EvalProperty.get("vaabo.subj", session);
		subjectLookup.setValue(subjectField.getText());
		subjectLookup.save();
	}

	@Override
	public final String getGroupName() {
		return "verwalten";
	}

}
