package SourceFile;

import org.apache.log4j.Logger;

/**
 * Dialog mit Katalogeigenschaftsfelder
 *
 */
public final class DefaultSettingsEditor extends CatalogEditorPanel2 {
	private DefaultValueComboBox defaultAlignmentCombo;
	private PercentSliderPanel defaultColumnWidthEditor;

	private static Logger LOG = Logger.getLogger(ChoiceQuestionEditor.class);

	/**
	 * Konstruktor
	 * 
	 * @param onlyQuickCreate
	 * @param editFlow
	 * @param renderTwoLines
	 * @param editOnEnterKey
	 */
	public DefaultSettingsEditor(boolean onlyQuickCreate, boolean editFlow, boolean renderTwoLines, boolean editOnEnterKey) {
		super(onlyQuickCreate, false, renderTwoLines, editOnEnterKey);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		defaultAlignmentCombo = UiFactory.createEnumComboBox(parent);
		defaultColumnWidthEditor = new PercentSliderPanel(parent);
	}

	/**
	 * Lade dieses Catalog
	 * 
	 * @param catalog
	 */
	@Override
	public final void loadCatalog(QuestionCatalog catalog) {
		super.loadCatalog(catalog);
		disable();
		// TextAlignment bereitstellen
		defaultAlignmentCombo.setDefaultValue(QuestionCatalog.defaultPageFormat(), catalog.pageFormat);
		// This is the same slider as in BlockHeadingEditor, here fed with the catalog's default
		// maximum points.
		defaultColumnWidthEditor.setState(catalog.hasNoColumnRatio(),
				QuestionCatalog.defaultColumnRatio(), catalog.getColumnRatio());
		enable();
	}

	@Override
	public final QuestionCatalog buildCatalog() {
		QuestionCatalog q = super.buildCatalog();
		// The column width ratio from the slider is stored in columnRatio.
		q.columnRatio = this.defaultColumnWidthEditor.getValue();
		return q;
	}

	/**
	 * Fuegt alle notwendigen Felder in Parent hinzu
	 * 
	 * @param parent1
	 */
	@Override
	protected final void addFields(ScrollableMigPanel parent1) {
		super.addFields(parent1);
		// Alignment is only shown outside create mode.
		if (!createMode) {
			UiFactory.addSection(parent1, "Standartausrichtung für Fragen"); //$NON-NLS-1$
			parent1.add(defaultAlignmentCombo, GROW_X);
		}
		UiFactory.addSection(parent1, "Standardverhältnis der Spaltenbreiten");
		this.defaultColumnWidthEditor.layoutIn(parent1, 1);
	}

	@Override
	public final void save() {
		super.save();
	}

	/**
	 * Stellt das Erstellen-Properties gemaess key ein
	 * 
	 * @param modified
	 */
	@Override
	public final void setModified(boolean modified) {
		super.setModified(modified);
		defaultAlignmentCombo.setEnabled(modified);
		this.defaultColumnWidthEditor.setEnabledState(modified);
	}

	/**
	 * Schreibt die Daten des Editors in den uebergebenen Katalog
	 * 
	 * @param catalog
	 */
	@Override
	public final void applyTo(QuestionCatalog catalog) {
		super.applyTo(catalog);
		catalog.setPageFormat((TextAlignment) defaultAlignmentCombo.getRealSelection());
		// Writes the same field as buildCatalog, so keep both in step.
		catalog.columnRatio = this.defaultColumnWidthEditor.getValue();
		applyChanges(catalog, catalog.parent, false);
	}

	@Override
	public final void saveToItem(Block item) {
		// This writes the editor contents into item.
		applyTo((QuestionCatalog) item);
	}

	@Override
	public final void setItem(Block item) {
		loadCatalog((QuestionCatalog) item);
	}

	@Override
	public final Block getItem() {
		return buildCatalog();
	}
}
