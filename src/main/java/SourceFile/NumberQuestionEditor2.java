package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor that can be used for showing and changing number fields.
 */
public class NumberQuestionEditor2 extends OnlineLinkEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(NumberQuestionEditor2.class);

    /**
     * Editor fields for the hints in the different selected languages.
     */
	private List<LanguageTextField> answerEditors;

    /**
     * Editor fields for the question format descriptions in the different selected languages.
     */
	private List<LanguageTextField> formatEditors;

    /**
     * The languages that are currently handled by this editor.
     */
	private List<Language> languages;

    /**
     * Label for the box showing the hints in the different languages
     */
	private JLabel answerLabel;

    /**
     * Label for the box showing the question formats in the different languages
     */
	private JLabel formatLabel;

    /**
     * Creates a new editor for number questions. Calls the base editor with the same parameters.
     */
    public NumberQuestionEditor2(boolean first, boolean last, boolean questionPaper)
    {
        super(first, last, questionPaper);
    }

	@Override
	protected final void addExtraRows(ScrollableMigPanel target)
	{
		// hideMode(3) lets the hidden label take no space, so an empty hint section leaves no gap.
		target.add(answerLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3));
		FieldGroup.addAllTo(answerEditors, target);

		target.add(formatLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3));
		FieldGroup.addAllTo(formatEditors, target);
	}

	@Override
    public final void createLabels()
    {
		super.createLabels();

		answerLabel = UiFactory.createLabel("Verweigerungsantwort", UiConstants.BOLD_LARGE_FONT);
		answerEditors = LanguageTextField.createRows(10, -1, parent);

		formatLabel = UiFactory.createLabel("Format der Fragen", UiConstants.BOLD_LARGE_FONT);
		formatEditors = LanguageTextField.createRows(10, -1, parent);
    }

	/**
	 * Loads the given question into this editor.
	 * @param question The question for which the data should be set.
	 */
	private void loadQuestion(NumberQuestion question)
	{
		super.loadQuestion(question);
		disable();

		// The value passed to setEditableState is true when lazy is set or the question is
		// restricted for that language.
		boolean isLocked = lazy || question.isUnlockedFor(language);

		languages = question.getCatalogItems();

		String hints = question.getHint(language);
		// Visibility is decided only from the editor's own language; rows for other languages
		// follow it even when they have text of their own.
		boolean vAnswer = !Stuff.isEmpty(hints, true);
		answerLabel.setVisible(vAnswer);
		// Row 0 always holds the editor's own language, and row l + 1 holds catalog language l.
		answerEditors.get(0).setContent(language, hints, true);
		answerEditors.get(0).setVisible2(vAnswer);
		answerEditors.get(0).setEditableState(isLocked);

		String formats = question.getLabel(language);
		boolean vFormat = !Stuff.isEmpty(formats, true);
		formatLabel.setVisible(vFormat);
		formatEditors.get(0).setContent(language, formats, true);
		formatEditors.get(0).setVisible2(vFormat);
		formatEditors.get(0).setEditableState(isLocked);

		int numLanguages = languages.size();
		for (int l = 0; l < numLanguages; l++)
		{
			Language cLang = languages.get(l);

			// This is recomputed per language, so each row can get a different editable state.
			isLocked = lazy || question.isUnlockedFor(cLang);

			LanguageTextField ed1 = answerEditors.get(l + 1);
			ed1.setContent(cLang, question.getHint(cLang), true);
			ed1.setVisible2(vAnswer);
			ed1.setEditableState(isLocked);

			LanguageTextField ed2 = formatEditors.get(l + 1);
			ed2.setContent(cLang, question.getLabel(cLang), true);
			ed2.setVisible2(vFormat);
			ed2.setEditableState(isLocked);
		}

		// Rows past the catalog languages are hidden. The loop indexes both lists with the same i,
		// so they must have the same length. There must also be more rows than languages, or get(l
		// + 1) above throws.
		for (int i = languages.size() + 1; i < answerEditors.size(); i++)
		{
			answerEditors.get(i).setVisible2(false);
			formatEditors.get(i).setVisible2(false);
		}

		resetScroll();

		enable();
	}

	/**
	 * Stores the content of this editor in the given question.
	 * @param question The question for which the data should be saved.
	 */
	private void saveQuestion(NumberQuestion question)
	{
		super.saveToQuestion(question);
		question.setHint(language, answerEditors.get(0).getText());
		question.setLabel(language, formatEditors.get(0).getText());

		// This walks the languages list from the last load, so rows are written back in the order
		// they were filled.
		int numLanguages = languages.size();
		for (int l = 0; l < numLanguages; l++)
		{
			Language cLang = languages.get(l);
			question.setHint(cLang, answerEditors.get(l + 1).getText());
			question.setLabel(cLang, formatEditors.get(l + 1).getText());
		}

		applyChanges(question, question.parent, false);
	}

    @Override
    protected final ImageIcon getIcon()
    {
        return (BlockType.NUMBER.icon);
    }

	@Override
	public final String getTypeName()
	{
		return (BlockType.NUMBER.label);
	}

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);
		LanguageTextField.setEditableAll(answerEditors, modified);
		LanguageTextField.setEditableAll(formatEditors, modified);
	}

	@Override
	public final void save()
	{
		super.save();
		LanguageTextField.saveAll(answerEditors);
		LanguageTextField.saveAll(formatEditors);
	}

	@Override
	public final void saveToQuestion(Question2 question)
	{
		saveQuestion((NumberQuestion)question);
	}

	@Override
	public final void loadQuestion(Question2 question)
	{
		loadQuestion((NumberQuestion)question);
	}

	@Override
	public final void saveToItem(Block element)
	{
		// saveToItem stores the editor content into the element, and setItem fills the editor from
		// it.
		saveQuestion((NumberQuestion)element);
	}

	@Override
	public final void setItem(Block element)
	{
		loadQuestion((NumberQuestion)element);
	}
}
