package SourceFile;

import java.awt.Component;

import org.apache.log4j.Logger;

/**
 * Seite des Assistenten zur e-mail Erstellung, die den content der Mail bearbeitet
 */
public class EmailEditStep extends WizardPage {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(EmailEditStep.class);

	/**
	 * Der Editor, der im Kern verschiedene Komponenten anzeigt, die von der E-Mail
	 * handeln
	 */
	MailBodyPanel editor;

	/** erzeugt ein neue Assistentseite */
	public EmailEditStep(AbstractNamedStep assistant) {
		// One panel is built per step and reused each time the page is shown.
		editor = new MailBodyPanel(null, assistant, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTitle() {
		return "E-Mail bearbeiten";
	}

	/**
	 * gibt den Editor zurück
	 */
	@Override
	public final Component getComponent() {
		return editor;
	}

	/** {@inheritDoc} */
	@Override
	public final String getErrorMessage() {
		return editor.getValidationError();
	}

	/** {@inheritDoc} */
	@Override
	public final void prepare() {
		MailDraft model = (MailDraft) data;
		editor.setSubject(model.subject);
		editor.setBody(model.body);
		// requireOne is false only for the ANSWERED filter. For every other filter, including
		// null, the editor gets requireOne = true.
		editor.requireOne = !(model.recipientFilter == FilterType.ANSWERED);
	}

	/** {@inheritDoc} */
	@Override
	public final BackgroundTask createTask() {
		MailDraft model = (MailDraft) data;
		// header is always reset to empty here. The wizard passes header to addCcAddresses, so no
		// CC addresses come from it after this page.
		model.header = "";
		model.attachments = editor.getAttachments();
		model.subject = editor.subjectField.getText();
		model.body = editor.bodyField.getText();
		return null;
	}
}
