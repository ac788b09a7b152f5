package SourceFile;

import java.awt.Component;

import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor fuer Bloecke mit Ueberschriften.
 *
 */
public final class BlockHeadingEditor extends IteratingBlockEditor {
	/** Nummer vor der Überschrift auf Papierfragebögen */
	private TextField2 numberField;
	/** Hinweisfeld nach der Überschrift */
	private CommentTextArea hintArea;
	/** Scrollpane mit dem Hinweisfeld*/
	private JScrollPane scrollPane;
	private PercentSliderPanel columnWidthEditor;

	private static Logger LOG = Logger.getLogger(ChoiceQuestionEditor.class);

	/**
	 * Konstruktor. Daten -> true, wenn Editor zum Erstellen von Items im Fragenkatalogeditor 
	 * verwendet wird, false, wenn im dekorierten Katalogeditor
	 * @param createMode
	 * @param onlyQuickCreate
	 * @param renderTwoLines
	 * @param useEnterToSave
	 */
	public BlockHeadingEditor(boolean createMode, boolean onlyQuickCreate, boolean renderTwoLines, boolean useEnterToSave) {
		super(createMode, onlyQuickCreate, renderTwoLines, useEnterToSave);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		numberField = UiFactory.createField(20, 10, parent);
		hintArea = UiFactory.createTextEditor(5, 20, parent);
		scrollPane = UiFactory.createScrollPane((Component) hintArea);
		columnWidthEditor = new PercentSliderPanel(parent);
	}

	/**
	 * Laedt einen Block in den Editor
	 * 
	 * @param block
	 */
	@Override
	public final void loadFrom(FilteredQuestionBlock block) {
		super.loadFrom(block);
		disable();
		// Number and hint only appear on paper when the heading is shown, so both fields are
		// read-only otherwise.
		boolean answerOnPaper = block.isPageStart();
		numberField.setText(block.label);
		hintArea.setText(block.getText2());
		numberField.setEditable(answerOnPaper);
		hintArea.setEditable(answerOnPaper);
		// The tooltips explain why the fields are locked for a heading that is not shown.
		if (! answerOnPaper) {
			numberField.setToolTipText("Da die Überschrift nicht im Fragebogen angezeigt wird, kann auch keine "
							+ "Nummer angezeigt werden.");
			hintArea.setToolTipText("Da die Überschrift nicht im Fragebogen angezeigt wird, kann auch kein "
							+ "Hinweis angezeigt werden.");
		} else {
			// Clearing the tooltips here keeps an explanation from a previously loaded hidden
			// heading from remaining.
			numberField.setToolTipText(null);
			hintArea.setToolTipText(null);
		}
		columnWidthEditor.setState(block.hasNoNumber(), block.getCatalog().getColumnRatio(),
				block.getColumnRatio());
		enable();
	}

	@Override
	public final FilteredQuestionBlock buildBlock() {
		FilteredQuestionBlock q = super.buildBlock();
		String val = numberField.getText();
		// Whitespace-only input such as "  " becomes null. Other text is kept untrimmed, so " A "
		// stays " A ".
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setLabel(val);
		// The hint gets the same blank-to-null rule as the number.
		val = hintArea.getText();
		if (val != null && val.trim().isEmpty()) { 
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setText(val, true);
		Integer columnWidth = columnWidthEditor.getValue();
		// The column width ratio is kept in dbNumber, and the slider value is copied as is.
		q.dbNumber = columnWidth;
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
		UiFactory.addSection(parent1, "Nummer vor der Überschrift"); //$NON-NLS-1$
		parent1.add(numberField, new CC().growX().split(2));
		parent1.add(UiFactory.createNamedButton("Nummer vor der Überschrift", "Bei Fragebl\u00f6cken, deren "
				+ "\u00dcberschrift im Fragebogen angezeigt wird, k\u00f6nnen Sie hier einen Text angeben, "
				+ "der auf Papierfrageb\u00f6gen vor die \u00dcberschrift gedruckt wird, um z.B. Sprungmarken f\u00fcr "
				+ "gefilterte Bl\u00f6cke zu realisieren."));
		UiFactory.addRow(parent1, "Hinweis auf dem Fragebogen nach der Überschrift", "Bei Fragebl\u00f6cken, deren "
				+ "\u00dcberschrift im Fragebogen angezeigt wird, k\u00f6nnen Sie hier einen Text angeben, "
				+ "der auf Papierfrageb\u00f6gen im Anschluss an die \u00dcberschrift gedruckt wird. Dort k\u00f6nnen "
				+ "Sie z.B. textuell den Filter f\u00fcr diesen Block formulieren: \"Bitte bearbeiten Sie diesen "
				+ "Frageblock nur, wenn Sie bei Frage N die Antwort A gew\u00e4hlt haben.\", wobei \"N\" die "
				+ "bei der Filterfrage angegebene Fragenummer ist.");
		parent1.add(scrollPane, GROW_X);
		UiFactory.addSection(parent1, "Verhältnis der Spaltenbreiten in diesem Frageblock");
		this.columnWidthEditor.layoutIn(parent1, 1);
	}

	@Override
	public final void save() {
		super.save();
		numberField.checkChanged();
		hintArea.fireIfChanged();
	}

	/**
	 * Stellt das Erstellen-Properties gemaess key ein
	 * 
	 * @param key
	 */
	@Override
	public final void setModified(boolean key) {
		super.setModified(key);
		numberField.setEditable(key);
		hintArea.setEditable(key);
		this.columnWidthEditor.setEnabledState(key);
	}

	/**
	 * Schreibt die Daten des Editors in den uebergebenen Block
	 * 
	 * @param q
	 */
	@Override
	public final void saveTo(FilteredQuestionBlock q) {
		// Uses the same mapping as buildBlock, but writes into an existing block and then calls
		// applyChanges.
		super.saveTo(q);
		String val = numberField.getText();
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setLabel(val);
		// Lese den Hinweistext aus
		val = hintArea.getText();
		if (val != null && val.trim().isEmpty()) {
			// Leere Eingabe als null speichern
			val = null;
		}
		q.setText(val, true);
		// Must stay in step with buildBlock, which stores the slider value in the same field.
		Integer columnWidth = this.columnWidthEditor.getValue();
		q.dbNumber = columnWidth;
		applyChanges(q, q.parent, false);
	}

	@Override
	public final void saveToItem(Block q) {
		// This writes the editor contents into q.
		saveTo((FilteredQuestionBlock) q);
	}
	
	@Override
	public final void setItem(Block q) {
		// Despite the name, this loads q into the editor.
		loadFrom((FilteredQuestionBlock) q);
	}

	@Override
	public final Block getItem() {
		return buildBlock();
	}
}
