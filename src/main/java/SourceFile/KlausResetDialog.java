/*
 * Lets the user reset an exam in one of four ways, or not at all, and turns the choice into a mode
 * string on a reusable ResetExamAction. createContent builds the radio buttons, the warning pane
 * and a card panel with a blank card plus one panel per QuestionPage variant. execute enables
 * options from the exam's state, draws a random variant and refreshes the warning. The package's
 * listeners use the package-private fields: WarningTextUpdater and DontAskListener rebuild the
 * warning and card, UnlockListener reruns execute, and HiddenPanelRevealer shows the checkbox.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.gui.KlausMain;

import java.awt.CardLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog zum Zurücksetzen einer Klausur.
 */
public final class KlausResetDialog extends ActionDialog
	{
	private ResetExamAction resetOptions;
	private ButtonGroup optionGroup;
	private JRadioButton doNotResetRadio;
	private JRadioButton deleteResultsRadio;
	private JRadioButton deletePermutationsRadio;
	private JRadioButton invalidateRadio;
	private JRadioButton deleteParticipantsRadio;
	AccessPanel warningPane;
	/**
	 * Created once in createContent; each variant adds a card named by its type name.
	 */
	QuestionPage[] variants;
	/**
	 * Variant the user must answer; null while the "do not ask" checkbox is selected, which skips
	 * the check in getActionCommand.
	 */
	QuestionPage currentVariant;
	JPanel cardPanel;
	CardLayout cardLayout;
	/**
	 * validate3 saves its state under "klaus.dont_ask_obnoxious". It stays hidden unless that
	 * preference is set or HiddenPanelRevealer reveals it.
	 */
	BoundCheckBox dontAskCheckBox;
	private TooltipButton unlockButton;
	/**
	 * Set by execute when a permutation has a non-empty pattern; it makes the variant question
	 * apply even to options that leave questionnaires alone.
	 */
	private boolean hasCustomVariants;
	/**
	 * Set together with hasCustomVariants when the first non-empty pattern found is "Fred"; adds
	 * an extra warning when permutations are deleted.
	 */
	private boolean hasFredVariant;

	/**
	 * Konstruktor für einen Default-Dialog
	 */
	public KlausResetDialog()
		{
		super(Messages.getDefaultMessage("klausreset.ti.reset.exam"));
		buildLayout();
		}

	@Override
	public final String getActionCommand()
		{
		// Without custom variants, only invalidating or deleting participants needs the answer;
		// e.g. "delete results" on an exam without custom variants returns null without
		// validating.
		if (currentVariant == null || (!hasCustomVariants && !invalidateRadio.isSelected() && !deleteParticipantsRadio.isSelected()))
			return null;

		// The shown variant checks the user's entry, and its result is returned unchanged.
		return currentVariant.validate();
		}

	@Override
	public final BackgroundTask getPanel()
		{
		if (doNotResetRadio.isSelected())
			return null;
		if (resetOptions == null)
			resetOptions = new ResetExamAction();
		// Deleting results gives "only results", or the widest mode in generic question mode.
		// Invalidating gives the widest mode when two option sets exist or generic mode is on,
		// otherwise "results and xml". Deleting participants always gives the widest mode.
		if (optionGroup.getSelection().equals(deleteResultsRadio.getModel()))
			if (!Application.isGenericQuestionMode())
				resetOptions.mode = "only results";
			else
				resetOptions.mode = "results, xml and participants";
		else if (optionGroup.getSelection().equals(deletePermutationsRadio.getModel()))
			resetOptions.mode = "only permutations";
		else if (optionGroup.getSelection().equals(invalidateRadio.getModel()))
			if ((Application.hasTwoOptionSets() && !Application.isGenericQuestionMode()) || Application.isGenericQuestionMode())
				resetOptions.mode = "results, xml and participants";
			else
				resetOptions.mode = "results and xml";
		else if (optionGroup.getSelection().equals(deleteParticipantsRadio.getModel()))
			resetOptions.mode = "results, xml and participants";
		// Even with a mode chosen, the task is withheld when Application.tryResetExam returns
		// false.
		if (!Application.tryResetExam())
			return null;
		return resetOptions;
		}

	@Override
	public final String getName()
		{
		return Messages.getDefaultMessage("klausreset.ti.reset.exam");
		}

	@Override
	public final void execute()
		{
		QuestionCatalog2 doc = Application.getExamDefinition();
		// True when the reset function is not locked or has been unlocked; every option below
		// requires it.
		boolean unlocked = !Application.isResetFunctionLocked() || Application.isUnlocked();
		boolean printed = doc.isPrinted();
		// With two option sets, participants never count, so the participant option stays
		// disabled.
		boolean hasParticipants = !Application.getFilteredParticipants().isEmpty() && !Application.hasTwoOptionSets();
		boolean answered = doc.state2.hasAnyResults();
		boolean userMayChange = Application.canUserChangeExam();
		// Permutations can only be deleted before printing; e.g. a printed exam with permutations
		// keeps this option disabled.
		deletePermutationsRadio.setEnabled(unlocked && userMayChange && doc.permutations.hasPermutations() && !printed);
		deleteResultsRadio.setEnabled(unlocked && answered);
		invalidateRadio.setEnabled(unlocked && printed);
		deleteParticipantsRadio.setEnabled(unlocked && hasParticipants);

		doNotResetRadio.setSelected(true);
		cardLayout.show(cardPanel, "BLANK");
		currentVariant = QuestionPage.pickRandom(variants);
		// The drawn variant is reset before use; when the preference is set it is dropped again
		// and no question is asked.
		currentVariant.reset();
		boolean dontAsk = AppPreferences.getBoolean("klaus.dont_ask_obnoxious");
		dontAskCheckBox.setSelected(dontAsk);
		dontAskCheckBox.setVisible(dontAsk);
		if (dontAsk)
			currentVariant = null;

		hasCustomVariants = false;
		hasFredVariant = false;
		// The scan stops at the first non-empty pattern, so only that pattern decides
		// hasFredVariant; e.g. patterns "", "AB", "Fred" give custom variants but no Fred warning.
		if (doc.permutations.hasPermutations())
			{
			PermutationStore store = new PermutationStore(doc);
			for (int i = 0; i < doc.permutations.getPermutationCount(); i++)
				{
				String pattern = store.getPermutationPattern(i);
				if (Messages.equalsCollated("Fred", pattern))
					{
					hasFredVariant = true;
					hasCustomVariants = true;
					break;
					}
				if (!Messages.equalsCollated("", pattern))
					{
					hasCustomVariants = true;
					break;
					}
				}
			}
		// Runs after the flags above are recomputed, because buildWarningText reads
		// hasCustomVariants and hasFredVariant when it picks the card and text.
		warningPane.getTextPane().setText(buildWarningText());
		// Visible only while locked; UnlockListener reruns this method after a successful unlock,
		// which hides it again.
		unlockButton.setVisible(!unlocked);
		unlockButton.setEnabled(!unlocked);
		}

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
		// The variants must exist before the card panel is filled further down.
		variants = QuestionPage.createAll();

		doNotResetRadio = new JRadioButton(Messages.getDefaultMessage("klausreset.rb.do.not.reset"));
		deleteResultsRadio = new JRadioButton(Messages.getDefaultMessage("klausreset.rb.only.delete.results"));
		deletePermutationsRadio = new JRadioButton(Messages.getDefaultMessage("klausreset.rb.delete.permutations"));
		invalidateRadio = new JRadioButton(Messages.getDefaultMessage("klausreset.rb.invalidate.questionnaires"));
		deleteParticipantsRadio = new JRadioButton(Messages.getDefaultMessage("klausreset.rb.delete.participants"));
		addOption(doNotResetRadio);
		addOption(deletePermutationsRadio);
		addOption(deleteResultsRadio);
		addOption(invalidateRadio);
		addOption(deleteParticipantsRadio);

		String warnText = buildWarningText();
		warningPane = new AccessPanel(warnText, false);

		ActionListener warningPaneUpdater = new WarningTextUpdater(this);

		doNotResetRadio.addActionListener(warningPaneUpdater);
		deleteResultsRadio.addActionListener(warningPaneUpdater);
		deletePermutationsRadio.addActionListener(warningPaneUpdater);
		invalidateRadio.addActionListener(warningPaneUpdater);
		deleteParticipantsRadio.addActionListener(warningPaneUpdater);
		doNotResetRadio.setSelected(true);
		// Sets the initial text at once. cardLayout does not exist yet, so this relies on
		// currentVariant still being null, which keeps buildWarningText from showing a card.
		warningPaneUpdater.actionPerformed(null);

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);

		unlockButton = new TooltipButton(Messages.getDefaultMessage("klausreset.bt.unlock"));
		unlockButton.addActionListener(new UnlockListener(this));

		MigPanel d = new MigPanel(new LC().fill().wrapAfter(1));

		DialogUtils.addLabel(d, Messages.getDefaultMessage("klausreset.what.would.you.like.to.do"));
		d.add(doNotResetRadio);
		d.add(deleteResultsRadio);
		// The permutations option stays in the button group but is placed in the layout only with
		// an advanced licence.
		if (KlausMain.isAdvancedLicence())
			d.add(deletePermutationsRadio);
		d.add(invalidateRadio);
		d.add(deleteParticipantsRadio);
		// This empty label is both the blank card and the visibility test used by
		// HiddenPanelRevealer.
		JLabel hiddenPanel = new JLabel();
		JLabel hiddenPanelMarker = DialogUtils.addLabel(d, Messages.getDefaultMessage("klausreset.in.note"));
		hiddenPanelMarker.addMouseListener(new HiddenPanelRevealer(this, hiddenPanel));
		JScrollPane warningPaneScrollPane;
		(warningPaneScrollPane = warningPane.getScrollPane()).setBorder(null);
		d.add(warningPaneScrollPane, new CC().minWidth("500").minHeight("90").growX().pushX());

		// Added first, the blank card is the one shown before any show call.
		cardPanel.add("BLANK", hiddenPanel);
		for (QuestionPage q : variants)
			cardPanel.add(q.getTypeName(), q.panel);

		dontAskCheckBox = UiFactory.createSelector(Messages.getDefaultMessage("klausreset.i.do.not.want.to.resolve.problems"));
		dontAskCheckBox.addActionListener(new DontAskListener(this));
		d.add(cardPanel, new CC().grow().pushX());
		d.add(unlockButton);
		d.add(dontAskCheckBox);
		// Reads the same preference as execute, so the checkbox starts in its stored state even
		// before execute runs.
		boolean hideVariants = AppPreferences.getBoolean("klaus.dont_ask_obnoxious");
		dontAskCheckBox.setSelected(hideVariants);
		dontAskCheckBox.setVisible(hideVariants);

		return d;
		}

	/**
	 * Builds the warning from message fragments for the selected option and, as a side effect,
	 * switches the card panel between blank and the current variant. While locked it returns only
	 * the lock message and leaves the card as it is.
	 */
	final String buildWarningText()
		{
		if (Application.isResetFunctionLocked() && !Application.isUnlocked())
			return Messages.getDefaultMessage("klausreset.er.resetting.locked");
		String warning = Messages.getDefaultMessage("klausreset.warning");
		boolean willResetQuestionnaires = invalidateRadio.isSelected() || deleteParticipantsRadio.isSelected();
		if (willResetQuestionnaires)
			warning += Messages.getDefaultMessage("klausreset.warning.invalidatexml");
		if (currentVariant != null)
			cardLayout.show(cardPanel, doNotResetRadio.isSelected() || !willResetQuestionnaires && !hasCustomVariants ? "BLANK" : currentVariant.getTypeName());
		if (deletePermutationsRadio.isSelected())
			{
			warning += Messages.getDefaultMessage("klausreset.warning.resetvariants");
			if (hasFredVariant)
				warning += Messages.getDefaultMessage("klausreset.warning.resetfredvariants");
			}

		// All three options that delete results add the results warning; deleting participants
		// adds one more.
		if (deleteResultsRadio.isSelected() || invalidateRadio.isSelected() || deleteParticipantsRadio.isSelected())
			warning += Messages.getDefaultMessage("klausreset.warning.deleteresults");
		if (deleteParticipantsRadio.isSelected())
			warning += Messages.getDefaultMessage("klausreset.warning.deleteparticipants");
		return warning;
		}

	@Override
	public final boolean validate3()
		{
		boolean a = super.validate3();
		if (a)
			if (doNotResetRadio.isSelected())
				{
				closeDialog();
				a = false;
				}
		// The checkbox state is saved on every validation, including a close without reset or a
		// failed validation.
		AppPreferences.setBoolean("klaus.dont_ask_obnoxious", dontAskCheckBox.isSelected());
		return a;
		}
	}
