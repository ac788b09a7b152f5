package SourceFile;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Spezieller Editor fuer Kopfdatenfragen
 * 
 */
public final class PersonCodeQuestionEditor extends PersonCodeDetailEditor {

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
	public PersonCodeQuestionEditor(boolean createMode, boolean onlyQuickCreate, boolean renderTwoLines, boolean useEnterToSave) {
		super(createMode, onlyQuickCreate, renderTwoLines, useEnterToSave);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		questionNumberField = UiFactory.createField(20, 10, parent);
		alignmentCombo = UiFactory.createEnumComboBox(parent);
	}

	/**
	 * Laedt eine Frage in den Editor
	 * 
	 * @param item
	 */
	private void loadTextQuestion(PersonCodeQuestion item) {
		super.loadQuestion(item);
		disable();
		questionNumberField.setText(item.paperNumber);
		alignmentCombo.setDefaultValue(item.getSectionAnswerScale(), item.answerScale);
		enable();
	}

	@Override
	protected final void addFields(ScrollableMigPanel parent1) {
		super.addFields(parent1);
		UiFactory.addSection(parent1, "Fragenummer");
		parent1.add(questionNumberField, new CC().growX().split(2));
		parent1.add(UiFactory.createNamedButton("Fragenummer", "Die Fragenummer wird nur auf Papierfragebögen gedruckt. Vorrangig ist sie dafür "
				+ "gedacht, Sprungmarken für gefilterte Blöcke angeben zu können."));
		// Alignment is only offered outside the create dialog.
		if (!createMode) {
			UiFactory.addSection(parent1, "Textausrichtung");
			parent1.add(alignmentCombo, GROW_X);
		}
	}

	@Override
	public final PersonCodeQuestion buildQuestion() {
		PersonCodeQuestion q = super.buildQuestion();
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

	@Override
	public final void save() {
		super.save();
		questionNumberField.checkChanged();
	}
	
	@Override
	public final void setModified(boolean key) {
		super.setModified(key);
		this.questionNumberField.setEditable(key);
		alignmentCombo.setEnabled(key);
	}

	/**
	 * Schreibt die Daten des Editors in die uebergebene Frage
	 * 
	 * @param q
	 */
	private void saveTextQuestion(PersonCodeQuestion q) {
		super.saveToQuestion(q);
		// Lese die Fragennr. aus und bilde sie auf unseere Datenstruktur ab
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
		saveTextQuestion((PersonCodeQuestion) o);
	}

	@Override
	public final void loadQuestion(Question2 o) {
		loadTextQuestion((PersonCodeQuestion) o);
	}
	
	@Override
	public final void saveToItem(Block o) {
		// This writes the editor contents into o.
		saveTextQuestion((PersonCodeQuestion) o);
	}

	@Override
	public final void setItem(Block o) {
		loadTextQuestion((PersonCodeQuestion) o);
	}

	@Override
	public final Block getItem() {
		return buildQuestion();
	}
}
