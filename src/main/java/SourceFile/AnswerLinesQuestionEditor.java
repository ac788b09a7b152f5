package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor für Freitextfragen.
 * 
 */
public class AnswerLinesQuestionEditor extends TextQuestionEditorBase {

	private static final Logger logger = Logger.getLogger(AnswerLinesQuestionEditor.class);

	/**
	 * Die Anzahl der Zeilen eines Freitextfragenfelds, falls keine
	 * spezifischere Anzahl angegeben ist.
	 */
	public static final Integer defaultLines = 7;

	/**
	 * Die Mindestanzahl der Zeilen eines Freitextfragenfelds im
	 * Papierfragebogen.
	 */
	public static final Integer minPaperLines = 2;

	/**
	 * Die minimale mögliche Anzahl an Zeilen.
	 * 
	 * @see #defaultLines
	 */
	private static Integer minLines = 1;

	/**
	 * Die maximale mögliche Anzahl an Zeilen.
	 * 
	 * @see #defaultLines
	 */
	private static Integer maxLines = 70;

	private BoundCheckBox publicAnswersBox;

	private NumberSpinner linesField;

	private JButton helpButton;

	/**
	 * Initialisiert dieses GUI-Objekt.
	 * 
	 * @param showFooter
	 *            ob der Kopf der Eingabemaske angezeigt werden soll
	 * @param showComment
	 *            ob der Eingabebereich für den Kommentar angezeigt werden soll
	 * @param showSections
	 *            ob die Hilfeabschnitte angezeigt werden sollen
	 * @param q2h
	 *            wird an die Oberklasse weitergegeben
	 */
	public AnswerLinesQuestionEditor(final boolean showFooter, final boolean showComment, final boolean showSections,
			final boolean q2h) {
		super(showFooter, showComment, showSections, q2h);
	}

	/**
	 * Builds a new question from the current form values; the line count is whatever the spinner
	 * holds.
	 */
	public FreeTextQuestion toData() {
		return new FreeTextQuestion(language, getEditorText(), mandatoryBox.isSelected(), tutorialBox.isSelected(),
				publicAnswersBox.isSelected(), linesField.getIntValue());
	}

	@Override
	protected void addFields(final ScrollableMigPanel formLayoutPanel) {
		super.addFields(formLayoutPanel);
		// In lazy mode only the base fields are laid out.
		if (!lazy) {
			UiFactory.addSection(formLayoutPanel, "Zeilen im Antwortfeld");
			final CC cc = new CC();
			cc.growX();
			formLayoutPanel.add(linesField.spinner, cc);
			formLayoutPanel.add(helpButton);
			cc.setSplit(2);

			// The public-answers option is laid out only when this distribution check is false;
			// the box is still saved, so a value loaded from required2 is written back unchanged.
			if (!Initializer.isQuestorAnyDistribution()) {
				UiFactory.addSection(formLayoutPanel, "Antworten öffentlich");
				formLayoutPanel.add(publicAnswersBox, MIN_WIDTH);
			}
		}
	}

	@Override
	public void refresh3() {
		super.refresh3();
		disable();
		publicAnswersBox.setSelected(false);
		// These are the values a new question starts with: answers not public and defaultLines
		// lines.
		linesField.setValue(defaultLines);
		enable();
	}

	@Override
	public void createLabels() {
		super.createLabels();
		publicAnswersBox = new BoundCheckBox(this.parent);
		// The spinner starts at defaultLines and is created with the bounds minLines and maxLines
		// (1 to 70).
		linesField = UiFactory.createNumberField(defaultLines, minLines, maxLines, this.parent);
		helpButton = UiFactory.createNamedButton("Zeilen im Antwortfeld",
				"<html><h2>Zeilen im Antwortfeld</h2><p>Online werden die Zeilenangaben wie folgt umgesetzt:<ul><li>einzeiliges Feld bei 1 Zeile<li>kleines Feld bei 2 bis 5 Zeilen<li>mittelgroßes Feld bei 6 bis 15 Zeilen<li>großes Feld bei über 15 Zeilen</ul>Im Papierfragebogen werden mindestens zwei Zeilen eingefügt.</html>");
	}

	public void saveQuestion(final FreeTextQuestion q) {
		super.saveToQuestion(q);
		q.setRequired2(publicAnswersBox.isSelected());
		q.setLines(linesField.getIntValue());
		// The base fields and both free-text fields are written before applyChanges sees the
		// question.
		applyChanges(q, q.parent, false);
	}

	@Override
    public void save() {
		super.save();
		linesField.commit();
	};

	@Override
    protected ImageIcon getIcon() {
		return BlockType.FREETEXT.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.FREETEXT.label;
	}

	/**
	 * Zeigt die gegebene Freitextfrage in der Eingabemaske an.
	 * 
	 * @param q
	 *            die Frage
	 */
	public void showQuestion(final FreeTextQuestion q) {
		super.loadQuestion(q);
		disable();
		publicAnswersBox.setSelected(q.required2);
		int lines = q.lineCount;
		// 0 stands for no specific count and is shown as defaultLines; values below minLines are
		// raised, e.g. -3 becomes 1. Values above maxLines go to the spinner unchanged.
		if (lines == 0) {
			lines = defaultLines;
		}
		if (lines < minLines) {
			lines = minLines;
		}
		linesField.setValue(lines);
		enable();
	}

	@Override
	public void saveToQuestion(final Question2 q) {
		final FreeTextQuestion abaq = (FreeTextQuestion) q;
		saveQuestion(abaq);
	}

	@Override
	public Block getItem() {
		return toData();
	}

	@Override
	public void saveToItem(final Block i) {
		final FreeTextQuestion q = (FreeTextQuestion) i;
		// This writes the form values into the given item; it does not read from it.
		saveQuestion(q);
	}

	@Override
    public void setModified(final boolean modified) {
		super.setModified(modified);
		// The free-text fields follow the same editable state as the base fields.
		publicAnswersBox.setEnabled(modified);
		linesField.setEnabled(modified);
	}

	@Override
    public void loadQuestion(final Question2 question) {
		final FreeTextQuestion q = (FreeTextQuestion) question;
		showQuestion(q);
	}

	@Override
	public void setItem(Block i) {
		FreeTextQuestion q = (FreeTextQuestion)i;
		showQuestion(q);
	}

}
