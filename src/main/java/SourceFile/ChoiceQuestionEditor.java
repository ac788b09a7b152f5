/*
 * Editor for multiple-choice questions that adds a paper question number, a hint text, a text
 * alignment and a layout choice to the fields of McQuestionEditor. createLabels builds the widgets
 * that every other method uses, so it must run first. loadQuestion fills those widgets from a
 * question, while saveToQuestion and createQuestion2 read them back, storing empty text as null.
 * The Question2 and Block overloads cast their argument and delegate to the typed methods, so any
 * other type fails with a ClassCastException.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Spezielle Editierkomponente fuer Multiple-Choice-Fragen
 *
 */
public class ChoiceQuestionEditor extends McQuestionEditor {
	private TextField2 questionNumberField;
	/**
	 * Holds the section's answer scale as the default next to the question's own value.
	 */
	private DefaultValueComboBox alignmentCombo;
	/**
	 * Its item list depends on whether the loaded question is K-Prim.
	 */
	private DefaultValueComboBox layoutCombo;
	private JScrollPane scrollPane;
	private CommentTextArea hintArea;

	private static Logger LOG = Logger.getLogger(ChoiceQuestionEditor.class);

	/**
	 * Legt fest ob diese Komponente im Bereich des Erstellen-Dialoges benutzt
	 * wird und ob nur das alleinstehende Schnellerstellen Feld zur Verfuegung
	 * stehen soll
	 * 
	 * @param inCreateMode
	 * @param onlyQuickCreate
	 */
	public ChoiceQuestionEditor(boolean inCreateMode, boolean onlyQuickCreate, boolean renderTwoLines, boolean editOnEnterKey) {
		super(inCreateMode, onlyQuickCreate, renderTwoLines, editOnEnterKey);
	}

	@Override
	public final MultipleChoiceQuestion createQuestion2() {
		// Only the number and hint are added here; the two combo selections are written by
		// saveToQuestion, not by this method.
		MultipleChoiceQuestion question = super.createQuestion2();
		String val  = questionNumberField.getText();
		// Text that Stuff.isEmpty treats as empty, with its flag set, is stored as null rather
		// than as an empty string.
		if (Stuff.isEmpty(val, true)) {
			val = null;
		}
		question.setPaperNumber(val);
		val  = hintArea.getText();
		if (Stuff.isEmpty(val, true)) {
			val = null;
		}
		// The hint text is kept in the question's unit property, and loadQuestion reads it back
		// with getUnit.
		question.setUnit(val);
		return question;
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		questionNumberField = UiFactory.createField(20, 10, parent);
		alignmentCombo = UiFactory.createEnumComboBox(parent);
		layoutCombo = UiFactory.createOptionComboBox(parent);
		// Non-K-Prim layouts are the starting list; loadQuestion replaces it for each loaded
		// question.
		layoutCombo.items = McQuestionLayout.getNonKprimLayouts();
		hintArea = UiFactory.createTextEditor(5, 30, parent);
		scrollPane = UiFactory.createScrollPane((Component) hintArea);
	}

	/**
	 * Laedt eine Frage in den Editor
	 * 
	 * @param question
	 */
	@Override
	public final void loadQuestion(MultipleChoiceQuestion question) {
		super.loadQuestion(question);
		// The widgets are filled between disable() and enable(), so the two calls must stay
		// paired.
		disable();
		questionNumberField.setText(question.paperNumber);
		hintArea.setText(question.getUnit());
		alignmentCombo.setDefaultValue(question.getSectionAnswerScale(), question.answerScale);
		// K-Prim-Fragen bieten andere Layouts an
		if (question.kPrim) {
			// The list is swapped before setDefaultValue below, so the question's rules are
			// matched against the right layouts.
			layoutCombo.items = McQuestionLayout.getKprimLayouts();
		} else {
			layoutCombo.items = McQuestionLayout.getNonKprimLayouts();
		}
		layoutCombo.setDefaultValue(question.createRuleSet(false), question.rules);
		enable();
	}

	@Override
	protected final void addFields(ScrollableMigPanel parent1) {
		super.addFields(parent1);
		UiFactory.addSection(parent1, "Fragenummer"); //$NON-NLS-1$
		parent1.add(questionNumberField, new CC().growX().split(2));
		parent1.add(UiFactory.createNamedButton("Fragenummer",
			"Die Fragenummer wird nur auf Papierfragebögen gedruckt. Vorrangig ist sie dafür "
				+ "gedacht, Sprungmarken für gefilterte Blöcke angeben zu können."));
		UiFactory.addRow(
			parent1,
			"Hinweise auf dem Fragebogen nach der Frage",
			"Wenn diese Multiple-Choice-Frage eine Filterfrage für einen Frageblock ist, k\u00f6nnen "
				+ "Sie an dieser Stelle den Filter textuell formulieren. Z.B.: \"Wenn Sie Antwort A oder B angekreuzt haben, "
				+ "beantworten Sie bitte als n\u00e4chstes Frage N.\" oder \"...machen Sie bitte bei Frageblock M weiter.\" "
				+ "Hierbei w\u00e4re \"N\" die bei der n\u00e4chsten zu beantwortenden Frage unter \"Fragenummer\" angegebene Nummer "
				+ "bzw. \"M\" die bei dem n\u00e4chsten zu bearbeitenden Block angegebene \"Nummer vor der \u00dcberschrift\".");
		parent1.add(scrollPane, GROW_X);
		// Alignment and layout are hidden in create mode, but they are still created and still
		// written by saveToQuestion.
		if (!createMode) {
			UiFactory.addSection(parent1, "Textausrichtung"); //$NON-NLS-1$
			parent1.add(alignmentCombo, GROW_X);
			UiFactory.addSection(parent1, "Gew\u00e4hltes Layout");
			parent1.add(layoutCombo, GROW_X);
		}
	}

	@Override
	public final void save() {
		super.save();
		questionNumberField.checkChanged();
		hintArea.fireIfChanged();
	}
	
	@Override
	public final void setModified(boolean flag) {
		super.setModified(flag);
		questionNumberField.setEditable(flag);
		hintArea.setEditable(flag);
		alignmentCombo.setEnabled(flag);
		layoutCombo.setEnabled(flag);
	}

	/**
	 * schreibe Daten des Editors ins uebergebene Objekt
	 * 
	 * @param q
	 */
	@Override
	public final void saveToQuestion(MultipleChoiceQuestion q) {
		super.saveToQuestion(q);
		String val = questionNumberField.getText();
		if (Stuff.isEmpty(val, true)) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setPaperNumber(val);
		val = hintArea.getText();
		if (Stuff.isEmpty(val, true)) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setUnit(val);
		// getRealSelection is cast to the enum each setter expects, so both combos must hold only
		// those types.
		q.setRules((McQuestionLayout) layoutCombo.getRealSelection());
		q.setAnswerScale((TextAlignment) alignmentCombo.getRealSelection());
		// Runs after every field has been written, so the changes it applies include all of them.
		applyChanges(q, q.parent, false);
	}
	
	@Override
	public final void saveToQuestion(Question2 q) {
		// Casts and delegates; the Question2 and Block entry points all end in the typed methods
		// above.
		saveToQuestion((MultipleChoiceQuestion) q);
	}
	
	@Override
	public final void loadQuestion(Question2 q) {
		loadQuestion((MultipleChoiceQuestion) q);
	}

	@Override
	public final void saveToItem(Block o) {
		// This writes the editor contents into o.
		saveToQuestion((MultipleChoiceQuestion) o);
	}

	@Override
	public final void setItem(Block o) {
		loadQuestion((MultipleChoiceQuestion) o);
	}

	@Override
	public final Block getItem() {
		return createQuestion2();
	}
}
