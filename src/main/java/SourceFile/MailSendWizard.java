package SourceFile;

import org.apache.log4j.Logger;

/**
 * Assistent, mit dem der Benutzer eine e-Mail an Befragte erstellt und versendet
 */
public class MailSendWizard extends AbstractNamedStep {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(MailSendWizard.class);


	/**
	 * Erzeugt einen neuen Assistenten zum Versenden einer E-Mail
	 */
	public MailSendWizard() {
		// Field initialisers run before this body, so all three pages exist when initialize() is
		// called.
		super("E-Mail an Befragte senden");
		confirmStep = new EmailSummaryReport();
		initialize();
	}

	/** Die Seite, auf der man auswählt, an wen die e-mail gehen soll */
	private RecipientSelectionStep recipientStep = new RecipientSelectionStep();

	/** Die Seite, auf der man die e-mail bearbeitet */
	private EmailEditStep editStep = new EmailEditStep(this);

	/** Die Seite, auf der man die e-mail abschickt */
	private EmailSummaryReport confirmStep = new EmailSummaryReport();

	public Executable finishListener;

	/**
	 * Die Umfrage, an deren Teilnehmer anzuschreiben sind
	 */
	public Course2 survey;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final WizardPage getNextPage() {
		WizardPage nextPage = null;
		// The fixed order is recipients, then edit, then confirm. The confirm page has no
		// successor.
		if (currentPage == recipientStep) {
			nextPage = editStep;
		} else if (currentPage == editStep) {
			nextPage = confirmStep;
		}
		return nextPage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		// Eingaben des Editors übernehmen, bevor der Assistent ausgeführt wird
		EmailEditStep editStep1 = editStep;
		// Pending editor input is committed before super.execute so that the saved draft contains
		// it.
		editStep1.editor.textEditor.commitEdit();
		super.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final WizardPage getFirstPage() {
		return recipientStep;
	}

	/**
	 * Es gibt eine Nachfolgeseite, wenn momentan nicht die letzte Seite angezeigt wird
	 */
	@Override
	public final boolean hasNextPage() {
		return !isLastPage();
	}

	/**
	 * Die Bestätigungsseite ist die letzte Seite dieses Assistenten
	 */
	@Override
	public final boolean isLastPage() {
		return (currentPage == confirmStep);
	}

	/**
	 * erzeugt aus den gegebenen Daten den Task, der die Mails versendet
	 */
	@Override
	public final BackgroundTask getPanel() {
		// recipients comes from the draft and is only set once RecipientSelectionStep has saved.
		MailSendTask2 mailer = new MailSendTask2(((MailDraft) data).recipients);
		mailer.reset();
		mailer.from = MailEditorPanel.getSenderAddress();
		mailer.senderName = MailEditorPanel.getSenderName();
		mailer.addCcAddresses(((MailDraft) data).header);
		mailer.setSubject(((MailDraft) data).subject);
		mailer.setBody(((MailDraft) data).body);
		mailer.addAttachment(((MailDraft) data).attachments);
		mailer.setFinishedListener(new SendFinishedListener(this, mailer));
		mailer.setErrorListener(new SendErrorListener(this, mailer));
		return mailer;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Zugangsdaten per E-Mail an Befragte versenden";
	}

	/**
	 * erzeugt das Datenmodell des Assistenten
	 */
	@Override
	public final ImportData5 createModel() {
		// survey and finishListener are read when the model is created, so they must be set before
		// this call.
		return new MailDraft(survey, finishListener);
	}
}
