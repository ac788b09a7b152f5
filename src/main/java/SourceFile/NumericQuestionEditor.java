package SourceFile;

import de.talvano.common.Stuff;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor fuer Fragen mit Zahlenwertantworten.
 */
public final class NumericQuestionEditor extends NumberQuestionEditor {
	private TextField2 questionNumberField;
	private AutoSizeComboBox tableLayoutCombo;
	private DefaultValueComboBox alignmentCombo;
	private DefaultValueComboBox layoutCombo;

	private static Logger LOG = Logger.getLogger(ChoiceQuestionEditor.class);

	/**
	 * Konstruktor. Daten -> true, wenn Editor zum Erstellen von Items im
	 * Fragenkatalogeditor verwendet wird, false, wenn im dekorierten
	 * Katalogeditor
	 * 
	 * @param createMode
	 * @param onlyQuickCreate
	 * @param renderTwoLines
	 * @param useEnterToSave
	 */
	public NumericQuestionEditor(boolean createMode, boolean onlyQuickCreate, boolean renderTwoLines, boolean useEnterToSave) {
		super(createMode, onlyQuickCreate, renderTwoLines, useEnterToSave);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		questionNumberField = UiFactory.createField(20, 10, parent);
		alignmentCombo = UiFactory.createEnumComboBox(parent);
		tableLayoutCombo = NumberLayoutEditor.createTableLayoutCombo(parent);
		layoutCombo = UiFactory.createOptionComboBox(parent);
		layoutCombo.items = NumberLayout.availableLayouts();
		// Every change of the layout selection re-evaluates whether the table arrangement can be
		// chosen.
		layoutCombo.addActionListener(new LayoutChangeListener(this));
	}
	
	/**
	 * Aktualisiere die Verfuegbarkeit der Tabellenanordnung.
	 */
	final void updateWarning() {
		// The table arrangement is selectable only while the layout combo is enabled and MATRIX is
		// selected. An enabled combo showing another layout leaves it disabled.
		tableLayoutCombo.setEnabled(layoutCombo.isEnabled()
			&& NumberLayout.MATRIX.equals(layoutCombo.getSelectedItem()));
	}

	/**
	 * Laedt eine Frage in den Editor
	 * 
	 * @param item
	 */
	@Override
	public final void loadQuestion(NumberQuestion item) {
		super.loadQuestion(item);
		disable();
		questionNumberField.setText(item.paperNumber);
		alignmentCombo.setDefaultValue(item.getSectionAnswerScale(), item.answerScale);
		// Reads the question being loaded.
		NumberLayoutEditor.setTableLayoutIndex(item.signed, tableLayoutCombo);
		// With a format label set, the layout is fixed, and the tooltip names RECO as the only
		// layout.
		if (!Stuff.isBlank(item.getLabel(item.language))) {
			layoutCombo.setEnabled(false);
			layoutCombo.setToolTipText("Für Zahlenwertfragen mit Formatangabe ist nur das Layout \"" + NumberLayout.RECO.label + "\" verfügbar.");
		} else {
			// Otherwise the combo follows the editor's modified state, and the previous tooltip is
			// cleared.
			layoutCombo.setEnabled(modified);
			layoutCombo.setToolTipText(null);
		}
		// The default layout offered depends on whether a format label is set.
		layoutCombo.setDefaultValue(NumberLayout.forSetting(!Stuff.isBlank(item.getLabel(item.language))), 
			item.category);
		// This runs after the enabled state and the selection are settled, because both decide the
		// table combo's state.
		updateWarning();
		enable();
	}

	@Override
	protected final void addFields(ScrollableMigPanel parent1) {
		super.addFields(parent1);
		UiFactory.addSection(parent1, "Fragenummer");
		parent1.add(questionNumberField, new CC().growX().split(2));
		parent1.add(UiFactory.createNamedButton("Fragenummer",
			"Die Fragenummer wird nur auf Papierfragebögen gedruckt. Vorrangig ist sie dafür "
				+ "gedacht, Sprungmarken für gefilterte Blöcke angeben zu können."));
		if (!createMode) {
			UiFactory.addSection(parent1, "Textausrichtung");
			parent1.add(alignmentCombo, GROW_X);
			UiFactory.addSection(parent1, Messages.getDefaultMessage("numeditor.layout"));
			parent1.add(layoutCombo, GROW_X);
			UiFactory.addSection(parent1, Messages.getDefaultMessage("numeditor.tablelayout"));
			parent1.add(tableLayoutCombo, GROW_X);
		}
	}

	@Override
	public final NumberQuestion buildQuestion() {
		NumberQuestion q = super.buildQuestion();
		String val = questionNumberField.getText();
		// Whitespace-only input such as "  " becomes null. Other text is kept untrimmed, so " 3a "
		// stays " 3a ".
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

	/**
	 * Stellt das Erstellen-Properties gemaess key ein
	 * 
	 * @param key
	 */
	@Override
	public final void setModified(boolean key) {
		super.setModified(key);
		questionNumberField.setEditable(key);
		layoutCombo.setEnabled(key && layoutCombo.getToolTipText() == null);
		updateWarning();
	}

	/**
	 * Schreibt die Daten des Editors in die uebergebene Frage
	 * 
	 * @param q
	 */
	@Override
	public final void saveQuestion(NumberQuestion q) {
		super.saveQuestion(q);
		// Lese die Fragennr. aus und bilde sie auf unseere Datenstruktur ab
		String val = questionNumberField.getText();
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setPaperNumber(val);
		q.setAnswerScale((TextAlignment) alignmentCombo.getRealSelection());
		// signed records whether a table arrangement is selected in the combo, as loadQuestion reads it.
		q.setSigned(NumberLayoutEditor.isTableLayoutSelected(tableLayoutCombo));
		q.setCategory((NumberLayout) layoutCombo.getRealSelection());
		applyChanges(q, q.parent, false);
	}

	@Override
	public final void saveToQuestion(Question2 o) {
		saveQuestion((NumberQuestion) o);
	}

	@Override
	public final void loadQuestion(Question2 o) {
		loadQuestion((NumberQuestion) o);
	}

	@Override
	public final void saveToItem(Block o) {
		// This writes the editor contents into o.
		saveQuestion((NumberQuestion) o);
	}

	@Override
	public final void setItem(Block o) {
		loadQuestion((NumberQuestion) o);
	}

	@Override
	public final Block getItem() {
		return buildQuestion();
	}
}
