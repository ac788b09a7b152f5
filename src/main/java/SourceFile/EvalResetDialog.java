/*
 * Offers four choices for resetting the current evaluation and turns the chosen radio button into
 * flags on a reusable ResetEvaluationAction. Every method reads the radio buttons that
 * createContent creates, so createContent must run before them. execute enables the options that
 * fit the current evaluation and reselects "do not reset". getActionCommand asks for confirmation,
 * validate3 closes the dialog when nothing is to be reset, and getPanel hands out the configured
 * task.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Dialog zum Zurücksetzen einer Evaluation.
 */
public final class EvalResetDialog extends ActionDialog
	{
	/**
	 * Created on the first getPanel call and reused afterwards; its flags are overwritten on every
	 * call.
	 */
	private ResetEvaluationAction resetOptions;

	private ButtonGroup optionGroup;

	private JRadioButton invalidateRadio;

	private JRadioButton deleteResultsRadio;

	private JRadioButton deleteAllRadio;

	private JRadioButton noResetRadio;

	/**
	 * Konstruktor f&uuml;r einen Default-Dialog
	 */
	public EvalResetDialog()
		{
		this("Evaluation Zurücksetzen");
		}

	/**
	 * Konstruktor f&uuml;r einen neuen Dialog mit Titel
	 * 
	 * @param title
	 *            Titel des Dialogs
	 */
	private EvalResetDialog(String title)
		{
		super(title);
		buildLayout();
		}

	@Override
	public final String getActionCommand()
		{
		// When nothing will be reset, null is returned and no confirmation is asked.
		if (optionGroup.getSelection().equals(noResetRadio.getModel()))
			return null;
		String m;
		if (optionGroup.getSelection().equals(invalidateRadio.getModel()))
			m = Messages.getDefaultMessage("resetevaldialog.qu.xml");
		else if (optionGroup.getSelection().equals(deleteAllRadio.getModel()))
			m = Messages.getDefaultMessage("resetevaldialog.qu.resandxml");
		else if (optionGroup.getSelection().equals(deleteResultsRadio.getModel()))
			m = Messages.getDefaultMessage("resetevaldialog.qu.res");
		else
			return null;

		// With YES_NO_OPTION, a "yes" returns YES_OPTION, which has the same value as OK_OPTION,
		// so it leads to the null below.
		int res =
				JOptionPane.showConfirmDialog(AppContext.getMainWindow(), m, "Bestätigung notwendig", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		// Declining or closing the confirmation returns a non-null string instead of the null of
		// the accepted case.
		if (res != JOptionPane.OK_OPTION)
			return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
		return null;
		}

	@Override
	public final BackgroundTask getPanel()
		{
		if (resetOptions == null)
			resetOptions = new ResetEvaluationAction();
		// Both flags are cleared first so a selection on the reused object does not carry over;
		// e.g. "delete all" followed by "invalidate" sets deleteResults back to false.
		resetOptions.evaluation = AppContext.getEvaluation();
		resetOptions.invalidateQuestionnaires = false;
		resetOptions.deleteResults = false;
		// The no-reset choice matches no branch and leaves both flags false.
		if (optionGroup.getSelection().equals(invalidateRadio.getModel()))
			resetOptions.invalidateQuestionnaires = true;
		else if (optionGroup.getSelection().equals(deleteResultsRadio.getModel()))
			resetOptions.deleteResults = true;
		else if (optionGroup.getSelection().equals(deleteAllRadio.getModel()))
			{
			resetOptions.invalidateQuestionnaires = true;
			resetOptions.deleteResults = true;
			}
		return resetOptions;
		}

	@Override
	public final String getName()
		{
		return Messages.getDefaultMessage("resetevaldialog.ti");
		}

	@Override
	public final void execute()
		{
		boolean atLeastOneCourseWithMatrikelnumbers;
		// A positive countByType(EvaluationSource.ALL) enables the delete options without a
		// database query.
		if (AppContext.getEvaluation().countByType(EvaluationSource.ALL) > 0)
			atLeastOneCourseWithMatrikelnumbers = true;
		else
			{
			// ausstehende Fragebögen der Veranstaltungen dieser Evaluation zählen
			Evaluation evaluation = AppContext.getEvaluation();
			// Counts pendingquestionnaire rows whose course belongs to this evaluation; the
			// evaluation id is concatenated into the SQL text.
			ResultSetWrapper pending = Evaluation.database.query("SELECT COUNT(*) FROM pendingquestionnaire WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid="
					+ evaluation.getId() + ")");
			// An empty result set or a count of zero keeps both delete options disabled.
			atLeastOneCourseWithMatrikelnumbers = pending.next() && pending.getInt(1) > 0;
			}
		// Invalidating stays enabled in every case.
		invalidateRadio.setEnabled(true);
		deleteResultsRadio.setEnabled(atLeastOneCourseWithMatrikelnumbers);
		deleteAllRadio.setEnabled(atLeastOneCourseWithMatrikelnumbers);
		// Each run of the dialog starts again on the "do not reset" choice.
		noResetRadio.setSelected(true);
		}

	/**
	 * Makes the button transparent so the dialog background shows, and adds it to the shared group
	 * so only one option can be selected at a time.
	 */
	private void addOption(JRadioButton br)
		{
		br.setOpaque(false);
		optionGroup.add(br);
		}

	@Override
	public final String getErrorTitle()
		{
		return getName();
		}

	@Override
	public final JComponent createContent()
		{
		optionGroup = new ButtonGroup();

		invalidateRadio = new JRadioButton("Gedruckte Fragebögen entwerten.");
		deleteResultsRadio = new JRadioButton("Bewertungen löschen.");
		deleteAllRadio = new JRadioButton("Bewertungen löschen und gedruckte Fragebögen entwerten.");
		noResetRadio = new JRadioButton("Nicht zurücksetzen.");

		addOption(invalidateRadio);
		addOption(deleteResultsRadio);
		addOption(deleteAllRadio);
		addOption(noResetRadio);
		// Once a button is selected the group keeps a selection, which getActionCommand and
		// getPanel compare against.
		noResetRadio.setSelected(true);

		AccessPanel warning1 =
				new AccessPanel("Das Zurücksetzen kann nicht rückgängig gemacht "
						+ "werden. Das Entwerten von Fragebögen macht alle bisher gedruckten Bögen unbrauchbar.", false);

		Box d = Box.createVerticalBox();

		d.add(UiFactory.createVerticalBox(UiFactory.createLabel("Hinweis:", UiConstants.BOLD_LARGE_FONT)));
		d.add(warning1.getScrollPane());
		d.add(UiFactory.createVerticalBox(UiFactory.createLabel("Was möchten Sie tun?")));

		// The display order differs from the order in which the buttons were added to the group.
		d.add(UiFactory.createVerticalBox(noResetRadio));
		d.add(UiFactory.createVerticalBox(invalidateRadio));
		d.add(UiFactory.createVerticalBox(deleteResultsRadio));
		d.add(UiFactory.createVerticalBox(deleteAllRadio));

		d.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return d;
		}

	@Override
	public final boolean validate3()
		{
		// The base validation runs first; only when it passes does the no-reset choice close the
		// dialog and turn the result into false.
		boolean a = super.validate3();
		if (a)
			if (noResetRadio.isSelected())
				{
				closeDialog();
				a = false;
				}
		return a;
		}
	}
