/*
 * Shows one page of buttons that start mailing jobs covering every course of the current
 * evaluation. The constructor creates one instance of each mail action or dialog and keeps it in a
 * package-visible field. Each button gets a listener that holds this panel and reads the matching
 * field when clicked, so repeated clicks reuse the same instance. The evaluations button exists
 * only when the panel is built with withResults set. init() is called last, after every field,
 * withResults included, has been assigned.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class BulkMailPanel extends AbstractView {

	/**
	 * Package-visible so the Send*Listener classes can reach the shared instances through their
	 * owner reference.
	 */
	EvaluationMailAction evaluationMail;

	GlobalTokenEmailDialog globalTokenMail;

	CourseTokenMailAction courseTokenMail;

	QuestionnaireMailWizard questionnaireMail;

	EmailToLecturersDialog lecturerMail;

    /**
     * Decides in createContent whether the "Auswertungen" button is built and laid out.
     */
    private boolean withResults;

	public BulkMailPanel(boolean withResults) {
		super(false);
		this.evaluationMail = new EvaluationMailAction();
		this.globalTokenMail = new GlobalTokenEmailDialog();
		this.courseTokenMail = new CourseTokenMailAction();
		this.questionnaireMail = new DefaultQuestionnaireMailWizard();
		this.lecturerMail = new EmailToLecturersDialog();
        this.withResults = withResults;
		init();
	}

	@Override
	protected final JComponent createContent() {
		TooltipButton globalTokenButton = UiFactory.createButton("Globaltokens an TeilnehmerInnen versenden");
		globalTokenButton.addActionListener(new SendGlobalTokensListener(this));

		TooltipButton courseTokenButton = UiFactory.createButton("Veranstaltungs-Tokens an DozentInnen versenden");
		courseTokenButton.addActionListener(new SendCourseTokensListener(this));

		TooltipButton sendQuestionnaireButton = UiFactory.createButton("Fragebögen an DozentInnen versenden");
		sendQuestionnaireButton.addActionListener(new SendQuestionnairesListener(this));

        // Stays null unless withResults is true; the null check further down then leaves the
        // button out of the layout.
        TooltipButton sendMailButton = null;

        if(withResults) {
            TooltipButton sendEvaluationsButton = UiFactory.createButton("Auswertungen an DozentInnen versenden");
            sendEvaluationsButton.addActionListener(new SendEvaluationsListener(this));
            sendMailButton = sendEvaluationsButton;
        }

		TooltipButton sendLecturerMailButton = UiFactory.createButton("E-Mail an alle DozentInnen senden");
		sendLecturerMailButton.addActionListener(new SendLecturerMailListener(this));

		// wrapAfter(1) gives a single column, so the label and each button take their own row.
		ScrollableMigPanel migPanel = new ScrollableMigPanel(new LC().wrapAfter(1));

		migPanel.add(UiFactory.createLabel("Die folgenden Aktionen gelten für alle Veranstaltungen dieser Evaluation:"), new CC().gapBottom("unrel"));
		// One CC is shared by all buttons: sizeGroupX("but") makes them equally wide, and each has
		// an unrelated-size gap below.
		CC cc = new CC().gapBottom("unrel").sizeGroupX("but");
		migPanel.add(globalTokenButton, cc);
		migPanel.add(courseTokenButton, cc);
		migPanel.add(sendQuestionnaireButton, cc);
        if(sendMailButton != null) {
            migPanel.add(sendMailButton, cc);
        }
        migPanel.add(sendLecturerMailButton, cc);
		return migPanel;
	}

	@Override
	public final String getCategory() {
		return "verwalten";
	}

	@Override
	public final String getId() {
		return "Evaluation";
	}

	@Override
	protected final String getTitle() {
		return "Versand für die Evaluation";
	}

	/**
	 * Nothing to clear, since the panel holds only buttons and the prebuilt actions.
	 */
	@Override
	public final void reset() {
		// no data here
	}

	@Override
	public final void refresh() {
		// no data here
	}

	@Override
	public final String getDescription() {
		return "Mailversand für die ganze Evaluation";
	}
}
