/*
 * Catalog editor that adds a single slider for the web column width ratio, placed where the base
 * editor puts its hint row. loadCatalog fills the slider after the base fields. applyTo stores the
 * slider value after the base fields have been written.
 */
package SourceFile;

import javax.swing.JPanel;

public final class ColumnWidthPanel extends ReadOnlyCatalogEditor {
    private PercentSliderPanel columnWidthEditor;

    public ColumnWidthPanel(boolean createMode, boolean showHeading) {
        super(createMode, false, false, false);
    }

    @Override
    protected final void addHintRow(JPanel target) {
        UiFactory.addSection(target, "Standardverhältnis der Spaltenbreiten");
        columnWidthEditor.layoutIn(target, 1);
    }

    @Override
    public final void createLabels() {
        super.createLabels();
        columnWidthEditor = new ColumnSeparatorHelp(parent);
    }

    @Override
    public final void loadCatalog(QuestionCatalog catalog) {
        super.loadCatalog(catalog);
        disable();
        // A null webColumnRatio puts the slider into its default state, with 50 passed as the
        // default value.
        columnWidthEditor.setState(catalog.webColumnRatio == null, 50, catalog.getWebColumnRatio());
        enable();
    }

    @Override
    public final void applyTo(QuestionCatalog catalog) {
        super.applyTo(catalog);
        // The ratio is set directly on the field, so markChanged and a second applyChanges follow
        // the one that super.applyTo already ran.
        catalog.webColumnRatio = columnWidthEditor.getValue();
        catalog.markChanged();
        applyChanges(catalog, catalog.parent, false);
    }

    @Override
    public final void setModified(boolean editable) {
        super.setModified(editable);
        boolean enabled = editable;
        if (!editable && item != null) {
            final QuestionCatalog catalog = (QuestionCatalog) item;
            if (catalog != null) {
                // When the editor is not editable, the slider still stays enabled for a catalog
                // with no owner or one owned by the root subject.
                enabled = catalog.owner == null || catalog.owner.equals(AppContext.getRootSubject());
            }
        }
        columnWidthEditor.setEnabledState(enabled);
    }

    @Override
    public final void saveToItem(Block item) {
        applyTo((QuestionCatalog) item);
    }

    @Override
    public final void setItem(Block item) {
        loadCatalog((QuestionCatalog) item);
    }
}
