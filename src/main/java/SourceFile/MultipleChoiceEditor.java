/*
 * Edits how a multiple-choice question is answered: single or multiple selection, and how many
 * answer options it has. The layout depends on Application.getLookMode(): in IMPP_160 mode only
 * fixed labels are shown, otherwise the two radio buttons and a number spinner. The controls are
 * enabled only in IMPP_FLEXI mode while the exam definition is unlocked. Answers and scores are
 * not edited one by one; ImppExamGenerator.fillAnswerOptionsMap generates both from the option
 * count, in saveToItem and in getItem.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class MultipleChoiceEditor extends AbstractEditor implements SettingsListener
{
	private ActionRadioButton single;
	private ActionRadioButton multiple;
	private NumberSpinner spnAntwortoptionen;

	private static final Logger log = Logger.getLogger(MultipleChoiceEditor.class);

	public MultipleChoiceEditor(boolean showFrage3, boolean showVariablen, boolean showBeschreibung)
	{
		super(showFrage3, showVariablen, false, showBeschreibung);
	}

	@Override
	protected final void addFields(ScrollableMigPanel panel)
	{
		super.addFields(panel);

		// In this mode the controls from createLabels are never added, though setModified and
		// setItem still update them.
		if (Application.getLookMode() == AnswerSheetType.IMPP_160)
		{
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("exammceditor.singleselection", new Object[0])), new CC().skip(1));
			panel.add(UiFactory.createLabel("5 Antwortoptionen"), new CC().skip(1));
			return;
		}

		// skip(1) passes over the label column and split(2) puts both radio buttons in one cell.
		panel.add(single, new CC().skip(1).split(2));
		panel.add(multiple);

		panel.add(UiFactory.createLabel("Anzahl Antwortoptionen"), new CC().alignY("top"));
		panel.add(this.spnAntwortoptionen.spinner);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void createLabels()
	{
		super.createLabels();

		this.single = new ActionRadioButton(Messages.getDefaultMessage("exammceditor.singleselection", new Object[0]), parent, true);
		this.multiple = new ActionRadioButton(Messages.getDefaultMessage("exammceditor.multipleselection", new Object[0]), parent, true);
		// The button group makes the two radio buttons mutually exclusive.
		UiFactory.createButtonGroup(new AbstractButton[] { this.single, this.multiple });
		this.spnAntwortoptionen = UiFactory.createNumberField(5, 2, 9, parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ImageIcon getIcon()
	{
		QuestionType3 qt;
		return AppContext.getTheme().getIconFor((qt = QuestionType3.MCHOICE));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTypeName()
	{
		BlockType qt;
		return (qt = BlockType.MCHOICE).label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh3()
	{
	}

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);

		AnswerSheetType mode;
		// Enabling ignores the modified flag, which only reaches the superclass.
		boolean enableThisStuff = (mode = Application.getLookMode()) == AnswerSheetType.IMPP_FLEXI
				&& !Application.getExamDefinition().isLocked();
		this.single.setEnabled(enableThisStuff);
		this.multiple.setEnabled(enableThisStuff);
		this.spnAntwortoptionen.setEnabled(enableThisStuff);
	}

	@Override
	public final String getHeading()
	{
		// Has no checks and returns null, as the other editors here do when their input passes.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final JComponent getComponent()
	{
		return this.single;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void save()
	{
		this.spnAntwortoptionen.commitIfChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void saveToItem(Block item)
	{
		MultipleChoiceQuestion question = (MultipleChoiceQuestion) item;

		ArrayList answers = new ArrayList();
		HashMap scores = new HashMap();
		// Answers and scores are rebuilt from the option count on every save, replacing what the
		// question held.
		ImppExamGenerator.fillAnswerOptionsMap(answers, scores, this.spnAntwortoptionen.getIntValue());
		// The exclusive flag follows the multiple button, and setItem maps it back the same way.
		question.setExclusive(this.multiple.isSelected());
		question.setAnswers(answers);
		question.setScores(scores);
		this.applyChanges(question, question.parent, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setItem(Block item)
	{
		MultipleChoiceQuestion question = (MultipleChoiceQuestion) item;

		super.setItem(question);
		this.disable();
		this.single.setSelected(!question.exclusive);
		this.multiple.setSelected(question.exclusive);
		this.spnAntwortoptionen.setValue(question.answers.getCount());
		this.enable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Block getItem()
	{
		ArrayList answers = new ArrayList();
		HashMap scores = new HashMap();
		ImppExamGenerator.fillAnswerOptionsMap(answers, scores, this.spnAntwortoptionen.getIntValue());
		// A new question starts with empty text in the editor's language, a score of 0 and
		// randomized answer order.
		MultipleChoiceQuestion merkmal = new MultipleChoiceQuestion("", this.language, answers, scores, null, null, false, false, this.multiple.isSelected());
		merkmal.setScoreFromDouble(0);
		merkmal.setRandomized(true);
		return merkmal;
	}
}
