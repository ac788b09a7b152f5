package SourceFile;

import javax.swing.ImageIcon;

/**
 * Text editor for person code questions that fills in a default explanation text.
 */
public class PersonCodeDetailEditor extends TextQuestionEditorBase
{
	/**
	 * Creates a new editor for person code blocks. Calls the base editor with the same parameters.
	 */
	public PersonCodeDetailEditor(boolean first, boolean last, boolean questionPaper, boolean compound)
	{
		super(first, last, questionPaper, compound);
	}

	@Override
	public final void refresh3()
	{
		super.refresh3();
		// After the base refresh, any text in the editor is replaced by this fixed default
		// explanation.
		getTextEditor().setText("Bitte geben Sie Ihr persönliches Kürzel ein, benutzen Sie Ihr Geburtsdatum in der Form MMYY und je den ersten Buchstaben aus: Ihr Vorname, Vorname Mutter, Vorname Vater\n" +
				"Beispiel für Lena Schmidt, 23.02.1967, Mutter Petra, Vater Uwe: 0267lpu");
	}

	@Override
	public void createLabels()
	{
		super.createLabels();
	}

	public PersonCodeQuestion buildQuestion()
	{
		// Each call creates a new question from the current editor text in the editor's language.
		PersonCodeQuestion detail = new PersonCodeQuestion(language, getEditorText());
		return detail;
	}
	@Override
	protected final ImageIcon getIcon()
	{
		return (BlockType.PERSON_CODE.icon);
	}

	@Override
	public final String getTypeName()
	{
		return BlockType.PERSON_CODE.label;
	}

	@Override
	public Block getItem()
	{
		return buildQuestion();
	}
}
