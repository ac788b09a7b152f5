package SourceFile;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor fuer Fragen, die auf einer Skala beantwortet werden. Ist abgeleitet
 * von RangeQuestionEditor, erweitert es um die Fragenummer und die Textausrichtung.
 *
 */
public final class MultipleChoiceQuestionEditor extends ScaledAnswerRangeEditor {
	private TextField2 questionNumberField;
	private DefaultValueComboBox alignmentCombo;

	private static Logger LOG = Logger.getLogger(ChoiceQuestionEditor.class);

	/**
	 * Konstruktor. Daten -> true, wenn Editor zum Erstellen von Items im Fragenkatalogeditor 
	 * verwendet wird, false, wenn im dekorierten Katalogeditor
	 * @param createMode
	 * @param onlyQuickCreate
	 * @param renderTwoLines
	 * @param useEnterToSave
	 */
	public MultipleChoiceQuestionEditor(boolean createMode, boolean onlyQuickCreate, boolean renderTwoLines,
			boolean useEnterToSave) {
		super(createMode, onlyQuickCreate, renderTwoLines, useEnterToSave);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		this.questionNumberField = UiFactory.createField(20, 10, parent);
		this.alignmentCombo = UiFactory.createEnumComboBox(parent);
	}

	/**
	 * Laedt eine Frage in den Editor
	 * 
	 * @param item
	 */
	@Override
	public final void loadQuestion(ScaledQuestion2 item) {
		// The superclass loads the scale data first. The fields here are filled between disable()
		// and enable().
		super.loadQuestion(item);
		disable();
		this.questionNumberField.setText(item.paperNumber);
		this.alignmentCombo.setDefaultValue(item.getSectionAnswerScale(), item.answerScale);
		enable();
	}

	@Override
	public final ScaledQuestion2 createQuestion() {
		// Only the paper number is added here. Alignment is written in saveQuestion.
		ScaledQuestion2 q = super.createQuestion();
		String val = questionNumberField.getText();
		// Whitespace-only input such as "  " becomes null. Other text is stored untrimmed, and
		// null stays null.
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setPaperNumber(val);
		return q;
	}

	/**
	 * Fuegt alle notwendigen Felder in die an "parent1" uebergebene Komponente ein
	 * 
	 * @param parent1
	 */
	@Override
	protected final void addFields(ScrollableMigPanel parent1) {
		super.addFields(parent1);
		UiFactory.addSection(parent1, "Fragenummer"); //$NON-NLS-1$
		parent1.add(this.questionNumberField, new CC().growX().split(2));
		parent1.add(UiFactory.createNamedButton("Fragenummer", "Die Fragenummer wird nur auf Papierfrageb\u00f6gen gedruckt. Vorrangig ist sie dafür "
				+ "gedacht, Sprungmarken f\u00fcr gefilterte Bl\u00f6cke angeben zu k\u00f6nnen."));
		// Alignment is only offered outside the create dialog.
		if (!createMode) {
			UiFactory.addSection(parent1, "Textausrichtung"); //$NON-NLS-1$
			parent1.add(alignmentCombo, GROW_X);
		}
	}
	
	@Override
	public final void save() {
		super.save();
		questionNumberField.checkChanged();
	}

	/**
	 * Stellt das Erstellen-Properties gemaess key ein
	 * 
	 * @param key
	 */
	@Override
	public final void setModified(boolean key) {
		super.setModified(key);
		this.questionNumberField.setEditable(key);
		this.alignmentCombo.setEnabled(key);
	}

	/**
	 * Schreibt die Daten des Editors in die uebergebene Frage
	 * 
	 * @param q
	 */
	@Override
	public final void saveQuestion(ScaledQuestion2 q) {
		// The superclass writes the scale data first. This method adds the number and alignment
		// before applyChanges.
		super.saveQuestion(q);
		// Lese die Fragennummer. aus und bilde sie auf unseere Datenstruktur ab
		String val = questionNumberField.getText();
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setPaperNumber(val);
		q.setAnswerScale((TextAlignment) alignmentCombo.getRealSelection());
		applyChanges(q, q.parent, false);
	}

	@Override
	public final void saveToQuestion(Question2 o) {
		// Passing any other question type throws ClassCastException.
		saveQuestion((ScaledQuestion2) o);
	}

	@Override
	public final void loadQuestion(Question2 o) {
		loadQuestion((ScaledQuestion2) o);
	}

	@Override
	public final void saveToItem(Block o) {
		// This writes the editor contents into o.
		saveQuestion((ScaledQuestion2) o);
	}

	@Override
	public final void setItem(Block o) {
		// Despite the name, this loads o into the editor.
		loadQuestion((ScaledQuestion2) o);
	}

	@Override
	public final Block getItem() {
		return createQuestion();
	}
}
