/*
 * Mail dialog that sends Destille files and, when anonymity checking is on, guards against data
 * with anonymity problems. loadData sets a status label and enables the check button from the
 * anonymity dialog's hasAnswers result. The button runs the check and sets confirmed.
 * validateInput asks for confirmation when problems were not checked and refuses the send when no
 * items remain. getPanel then gives the mail job either all target items or only the anonymity
 * dialog's excluded items.
 */
package SourceFile;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class SendDestilleFilesDialog extends MailDialog
{

	/**
	 * Created lazily by getMailAction. getPanel uses it right after super.getPanel(), so
	 * getMailAction must have created it by then.
	 */
	private DestilleFileMailJob exportTask;
	private JLabel statusLabel;
	private JButton checkButton;

	ProblemsDialog fileSender;

	public DemographicQuestionDialog anonymityCheck;
	/**
	 * <code>true</code> once the user has started the problem check.
	 */
	public boolean confirmed;
	/**
	 * <code>true</code> iff anonymity should be checked.
	 */
	boolean anonymityEnabled = true;

	/**
	 * Creates a new send dialog.
	 */
	public SendDestilleFilesDialog(final boolean anonym)
	{
		super("Destille-Dateien per E-Mail senden");
		this.anonymityEnabled = anonym;
	}

	@Override
	public final void buildPanel(final JPanel panel)
	{
		panel.add(new JLabel(), new CC().wrap());
		// fileSender and anonymityCheck are created only here, so loadData, getPanel,
		// validateInput and CheckButtonListener all need buildPanel to have run.
		this.fileSender = new ProblemsDialog();
		this.anonymityCheck = new DemographicQuestionDialog();

		this.statusLabel = UiFactory.createLabel("");

		this.checkButton = new JButton("prüfen");
		// Stays disabled until loadData finds problems.
		this.checkButton.setEnabled(false);
		this.checkButton
				.addActionListener(new CheckButtonListener(this));

		DialogUtils.addLabel(panel, "Anonymitäts-Probleme");
		panel.add(this.statusLabel);
		panel.add(this.checkButton, new CC().wrap());
	}

	@Override
	public final String getSettingsKey()
	{
		return "DestilleEMailDialog";
	}

	@Override
	public final void loadData()
	{
		super.loadData();
		boolean hasProblems = false;
		// With anonymity checking off, no problems are reported and the button stays disabled.
		if (this.anonymityEnabled)
		{
			hasProblems = this.anonymityCheck
					.hasAnswers();
		}
		if (!hasProblems)
		{
			this.statusLabel.setText("Keine Probleme in den Daten");
			this.checkButton.setEnabled(false);
		}
		else
		{
			this.statusLabel.setText("Die Daten enthalten Probleme");
			this.checkButton.setEnabled(true);
		}
	}

	@Override
	public final BackgroundTask getPanel()
	{
		// Auswahl der Dateien
		super.getPanel();
		// Without problems, the whole target list is mailed. Otherwise only getExcludedItems is
		// mailed, and validateInput has already refused an empty result.
		if (!this.anonymityEnabled
				|| !this.anonymityCheck
						.hasAnswers())
		{
			this.exportTask.items = (List) this.target;
		}
		else
		{
			this.exportTask.items = this.anonymityCheck.getExcludedItems();
		}
		return this.exportTask;
	}

	public String getName()
	{
		return "Destille-Datei senden";
	}

	@Override
	public final String getErrorTitle()
	{
		return this.getDialogTitle();
	}

	@Override
	public final String getDialogTitle()
	{
		return "Destille-Datei per E-Mail senden";
	}

	@Override
	public final String validateInput()
	{
		String error;
		if ((error = super.validateInput()) != null)
		{
			return error;
		}

		final boolean hasProblems = this.anonymityEnabled ? this.anonymityCheck
				.hasAnswers()
				: false;
		int answer;
		// Asked only while the user has not run the check; once CheckButtonListener sets
		// confirmed, the question is skipped.
		if (!this.confirmed && hasProblems)
		{
			answer = JOptionPane
					.showConfirmDialog(
							AppContext.getMainWindow(),
							"Die Daten enthalten Probleme, die Sie nicht geprüft haben. Trotzdem fortfahren?",
							"Nachfrage", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			// JOptionPane gives YES_OPTION and OK_OPTION the same value, so this tests for the Yes
			// button. No, or closing the dialog, returns a non-null error that stops the send.
			if (answer != JOptionPane.OK_OPTION)
			{
				return "Abgebrochen.";
			}
		}
		// Even a confirmed send is refused when problems exist and the excluded item list is
		// empty, since there would be nothing to send.
		if (this.anonymityEnabled && hasProblems
				&& this.anonymityCheck
						.getExcludedItems().isEmpty())
		{
			return "Für keine der gewählten Veranstaltungen können Dateien versandt werden, da die Bewertungen nicht ausreichen.";
		}
		return null;
	}

	@Override
	public final MailAction getMailAction()
	{
		if (this.exportTask == null)
		{
			this.exportTask = new DestilleFileMailJob();
		}
		return this.exportTask;
	}

	@Override
	public final MailTemplateRecord getCategory()
	{
		return MailTemplate.interactiveResultTemplate;
	}

	@Override
	final boolean isAllowedWithoutFiles()
	{
		return false;
	}

	@Override
	public final String getDefaultSubject()
	{
		return "Interaktive Auswertung zur Evaluation";
	}

	@Override
	public final boolean isCancellable()
	{
		return false;
	}

	@Override
	public final String check(final Object o)
	{
		return null;
	}
}
