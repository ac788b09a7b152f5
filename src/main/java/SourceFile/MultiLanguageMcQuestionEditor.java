package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Layout editor for multiple choice questions: besides the question texts of the base editor, it
 * shows the answers (one per line), the other answer and the refusal answer in every language of
 * the catalog. Row 0 holds the editor's language, row l + 1 catalog language l.
 */
public class MultiLanguageMcQuestionEditor extends OnlineLinkEditor
{
	private static final Logger log = Logger.getLogger(MultiLanguageMcQuestionEditor.class);

	private List<CheckRow> answerEditors;
	private List<LanguageTextField> otherEditors;
	private List<LanguageTextField> refusalEditors;
	private List<Language> languages = new ArrayList<Language>();
	private JLabel answerLabel;
	private JLabel otherLabel;
	private JLabel refusalLabel;

	public MultiLanguageMcQuestionEditor(boolean first, boolean last, boolean questionPaper)
	{
		super(first, last, questionPaper);
	}

	@Override
	protected final void addExtraRows(ScrollableMigPanel target)
	{
		target.add(answerLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3));
		FieldGroup.addAllTo(answerEditors, target);
		target.add(otherLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3));
		FieldGroup.addAllTo(otherEditors, target);
		target.add(refusalLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3));
		FieldGroup.addAllTo(refusalEditors, target);
	}

	@Override
	public final void createLabels()
	{
		super.createLabels();
		answerLabel = UiFactory.createLabel(Messages.getDefaultMessage("mceditor.answers"), UiConstants.BOLD_LARGE_FONT);
		answerEditors = CheckRow.createRows(10, 30000, parent);
		otherLabel = UiFactory.createLabel(Messages.getDefaultMessage("mceditor.otheranswer"), UiConstants.BOLD_LARGE_FONT);
		otherEditors = LanguageTextField.createRows(10, -1, parent);
		refusalLabel = UiFactory.createLabel(Messages.getDefaultMessage("questioneditor.refuseanswer"), UiConstants.BOLD_LARGE_FONT);
		refusalEditors = LanguageTextField.createRows(10, -1, parent);
	}

	/** Joins the answers to one line each. */
	private static String joinAnswers(List answers)
	{
		StringBuilder buf = new StringBuilder();
		if (answers != null)
		{
			for (Object answer : answers)
			{
				if (buf.length() > 0)
				{
					buf.append('\n');
				}
				buf.append(answer);
			}
		}
		return buf.toString();
	}

	/** Splits the text into answers, one per non-blank line. */
	private static List<String> splitAnswers(String text)
	{
		List<String> result = new ArrayList<String>();
		if (text != null)
		{
			for (String line : text.split("\r?\n"))
			{
				if (!line.trim().isEmpty())
				{
					result.add(line.trim());
				}
			}
		}
		return result;
	}

	private void loadRow(int row, Language lang, MultipleChoiceQuestion question, boolean vOther, boolean vRefusal)
	{
		boolean locked = lazy || question.isUnlockedFor(lang);
		CheckRow answers = answerEditors.get(row);
		answers.setContent(lang, joinAnswers(question.getChoices(lang)), true);
		answers.setVisible2(true);
		answers.setEditableState(locked);
		LanguageTextField other = otherEditors.get(row);
		other.setContent(lang, question.getHeaderText(lang), true);
		other.setVisible2(vOther);
		other.setEditableState(locked);
		LanguageTextField refusal = refusalEditors.get(row);
		refusal.setContent(lang, question.getFooterText(lang), true);
		refusal.setVisible2(vRefusal);
		refusal.setEditableState(locked);
	}

	private void loadQuestion(MultipleChoiceQuestion question)
	{
		super.loadQuestion(question);
		disable();
		languages = question.getCatalogItems();
		// As for the other rows, visibility follows the editor's own language.
		boolean vOther = !Stuff.isEmpty(question.getHeaderText(language), true);
		boolean vRefusal = !Stuff.isEmpty(question.getFooterText(language), true);
		otherLabel.setVisible(vOther);
		refusalLabel.setVisible(vRefusal);
		loadRow(0, language, question, vOther, vRefusal);
		int rows = Math.min(languages.size(), answerEditors.size() - 1);
		for (int l = 0; l < rows; l++)
		{
			loadRow(l + 1, languages.get(l), question, vOther, vRefusal);
		}
		for (int i = rows + 1; i < answerEditors.size(); i++)
		{
			answerEditors.get(i).setVisible2(false);
			otherEditors.get(i).setVisible2(false);
			refusalEditors.get(i).setVisible2(false);
		}
		resetScroll();
		enable();
	}

	private void saveRow(int row, Language lang, MultipleChoiceQuestion question, int answerCount)
	{
		List<String> answers = splitAnswers(answerEditors.get(row).getText());
		// A translation must keep the number of answers, otherwise the codes would not match.
		if (answers.size() == answerCount)
		{
			question.setAnswersFor(lang, answers);
		}
		else
		{
			log.warn("Answers for " + lang + " not stored: " + answers.size() + " instead of " + answerCount);
		}
		question.setHeaderText(lang, otherEditors.get(row).getText());
		question.setFooterText(lang, refusalEditors.get(row).getText());
	}

	private void saveQuestion(MultipleChoiceQuestion question)
	{
		super.saveToQuestion(question);
		int answerCount = question.getChoiceCount();
		saveRow(0, language, question, answerCount);
		int rows = Math.min(languages.size(), answerEditors.size() - 1);
		for (int l = 0; l < rows; l++)
		{
			saveRow(l + 1, languages.get(l), question, answerCount);
		}
		applyChanges(question, question.parent, false);
	}

	@Override
	protected final ImageIcon getIcon()
	{
		return BlockType.MCHOICE.icon;
	}

	@Override
	public final String getTypeName()
	{
		return BlockType.MCHOICE.label;
	}

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);
		CheckRow.setEditableAll(answerEditors, modified);
		LanguageTextField.setEditableAll(otherEditors, modified);
		LanguageTextField.setEditableAll(refusalEditors, modified);
	}

	@Override
	public final void save()
	{
		super.save();
		CheckRow.saveAll(answerEditors);
		LanguageTextField.saveAll(otherEditors);
		LanguageTextField.saveAll(refusalEditors);
	}

	@Override
	public final void saveToQuestion(Question2 question)
	{
		saveQuestion((MultipleChoiceQuestion) question);
	}

	@Override
	public final void loadQuestion(Question2 question)
	{
		loadQuestion((MultipleChoiceQuestion) question);
	}

	@Override
	public final void saveToItem(Block element)
	{
		// writes the editor content into the element
		saveQuestion((MultipleChoiceQuestion) element);
	}

	@Override
	public final void setItem(Block element)
	{
		loadQuestion((MultipleChoiceQuestion) element);
	}
}
