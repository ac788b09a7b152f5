/*
 * Builds the view for sending subscription mails: cc and subject fields, prepend and append text
 * areas, and preview, test and send buttons. The fields and the send task are package-private
 * because the send, test-send and result listeners reach them through their panel reference. reset
 * loads the four texts from evaluation properties, and refresh writes them back under the same
 * four keys. createContent must run before reset, refresh or any listener, because it creates the
 * fields and the send task those methods use.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class SubscribeMailSendPanel extends AbstractView {

	JTextArea prependArea;
	JTextArea appendArea;
	JTextField ccField;
	JTextField subjectField;
	/**
	 * Created anew on each createContent call and shared by the send button, the test dialog and
	 * both result listeners. Every send reconfigures it from the current field texts first.
	 */
	NotificationSendTask mailSender;

	@Override
	protected final String getTitle() {
		return "Abo-E-Mails versenden";
	}

	@Override
	protected final JComponent createContent() {
		prependArea = UiFactory.createTextArea(10, 60, null);
		JScrollPane prependPane = UiFactory.createScrollPane(prependArea, 20, 30);
		
		appendArea = UiFactory.createTextArea(10, 60, null);
		JScrollPane appendPane = UiFactory.createScrollPane(appendArea, 20, 30);
		
		this.ccField = UiFactory.createTextField(30);
		// Capping the maximum size at the preferred size keeps the vertical box layout from
		// stretching the field across the whole row.
		ccField.setMaximumSize(ccField.getPreferredSize());
		this.subjectField = UiFactory.createTextField(30);
		subjectField
				.setMaximumSize(subjectField.getPreferredSize());

		Box b;
		(b = Box.createVerticalBox()).add(Box.createVerticalStrut(5));
		b.add(UiFactory.createRow(
				UiFactory.createLabel("Kopie an:"),
				Box.createHorizontalStrut(10),
					ccField));
		b.add(Box.createVerticalStrut(5));
		b.add(UiFactory.createRow(
				UiFactory.createLabel("Betreff:"),
				Box.createHorizontalStrut(10),
					subjectField));

		b.add(UiFactory
				.createRow(new Component[] { UiFactory.createLabel("Vorspann:") }));
		b.add(UiFactory
				.createRow(new Component[] { prependPane }));

		b.add(Box.createVerticalStrut(10));
		b.add(UiFactory
				.createRow(new Component[] { UiFactory.createLabel("Nachspann:") }));
		b.add(UiFactory
				.createRow(new Component[] { appendPane }));
		
		// Both the preview and the send task are built for the evaluation that is current while
		// the content is created.
		final NotificationPreviewTask previewTask = new NotificationPreviewTask(
				AppContext.getCurrentEvaluation());
		previewTask
				.setFinishedListener(new SendPreviewListener(this, previewTask));
		
		final TooltipButton previewButton = UiFactory.createTaskButton(previewTask,
				"Vorschau");
		
		final TooltipButton testSendButton;
		(testSendButton = UiFactory.createButton("Test")).addActionListener(new TestSendListener(this));
		
		final TooltipButton sendButton;
		(sendButton = UiFactory.createButton("Versand"))
				.addActionListener(new SendActionListener(this));
		// The send task gets both callbacks, so success and error alike end in the result dialog.
		mailSender = new NotificationSendTask(AppContext.getCurrentEvaluation());
		mailSender.setFinishedListener(new SubscribeMailFinishedListener(
						this));
		mailSender.setErrorListener(new SubscribeMailErrorListener(this));
		
		b.add(Box.createVerticalStrut(10));
		b.add(UiFactory.createButtonRow(new Component[] {
				previewButton, Box.createHorizontalStrut(10),
					testSendButton, Box.createHorizontalStrut(10),
					sendButton }));
		// The glue takes up spare height, so the rows stay packed at the top of the view.
		b.add(Box.createVerticalGlue());
		return b;
	}

	@Override
	public final String getId() {
		return "Versand";
	}

	@Override
	public final String getDescription() {
		return "Versand der Abo-E-Mails";
	}

	@Override
	public final void reset() {
		// Fills the four inputs from the evaluation's properties. The keys here must match the
		// ones refresh writes, or saved texts would not come back.
		Evaluation session = AppContext.getCurrentEvaluation();
		final EvalProperty prependLookup = EvalProperty.get("vaabo.prepend", session);
		prependArea.setText(prependLookup.getValue());
		final EvalProperty appendLookup = EvalProperty.get("vaabo.append", session);
		appendArea.setText(appendLookup.getValue());
		final EvalProperty ccLookup = EvalProperty.get("vaabo.cc", session);
		ccField.setText(ccLookup.getValue());
		final EvalProperty subjectLookup = EvalProperty.get("vaabo.subject", session);
		subjectField.setText(subjectLookup.getValue());

	}

	@Override
	public final void refresh() {
		// Writes each input to its property and saves it right away, one save per key, so if one
		// save throws, the keys before it stay stored.
		Evaluation session = AppContext.getCurrentEvaluation();
		final EvalProperty prependLookup = EvalProperty.get("vaabo.prepend", session);
		prependLookup.setValue(prependArea.getText());
		prependLookup.save();
		final EvalProperty appendLookup = EvalProperty.get("vaabo.append", session);
		appendLookup.setValue(appendArea.getText());
		appendLookup.save();
		final EvalProperty ccLookup = EvalProperty.get("vaabo.cc", session);
		ccLookup.setValue(ccField.getText());
		ccLookup.save();
		final EvalProperty subjectLookup = EvalProperty.get("vaabo.subject", session);
		subjectLookup.setValue(subjectField.getText());
		subjectLookup.save();

	}

	@Override
	public final String getGroupName() {
		return "verwalten";
	}

}
