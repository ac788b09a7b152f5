/*
 * Catalog editor for paper questionnaire defaults: a settings list, text alignment,
 * multiple-choice answer order, the position of the free-text answer area, and the column width
 * ratio. addHintRow places these rows where the base editor puts its hint row. loadCatalog gives
 * each control the global default together with the catalog's value. applyTo reads the real
 * selections back, marks the catalog changed and applies the changes again.
 */
package SourceFile;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class PaperSettingsPanel2 extends ReadOnlyCatalogEditor {
    private DefaultValueComboBox alignmentBox;
    private DefaultValueComboBox orderBox;
    private DefaultValueComboBox positionBox;
    private PercentSliderPanel columnWidthEditor;
    private ResultList itemSelector;

    public PaperSettingsPanel2(boolean edit, boolean createMode, boolean internal) {
        super(edit, false, false, false);
    }

    /**
     * Thin wrapper so that every row in addHintRow starts the same way.
     */
    private static void addSection(JPanel target, String label) {
        UiFactory.addSection(target, label);
    }

    @Override
    protected final void addHintRow(JPanel target) {
        addSection(target, "Papierfragebogen\u00adeinstellung");
        // maxWidth 300 keeps the list from widening the column.
        target.add(itemSelector, new CC().maxWidth("300"));
        addSection(target, "Standardtextausrich\u00adtung für Fragen");
        target.add(alignmentBox, GROW_X);
        addSection(target, "Standard-Antwort\u00adreihenfolge von MC-Fragen");
        target.add(orderBox, GROW_X);
        addSection(target, "Standardposition des Ausfüllbereichs von Freitextfragen");
        target.add(positionBox, GROW_X);
        addSection(target, "Standardverhältnis der Spaltenbreiten");
        columnWidthEditor.layoutIn(target, 1);
    }

    @Override
    public final void createLabels() {
        super.createLabels();
        alignmentBox = UiFactory.createEnumComboBox(parent);
        positionBox = UiFactory.createOtherEnumComboBox(parent);
        columnWidthEditor = new PercentSliderPanel(parent);
        itemSelector = new ResultList();
        // Any change of selection triggers refresh7 on the parent through this listener.
        itemSelector.addItemListener(new PaperSettingsItemListener(this));
        orderBox = UiFactory.createOptionComboBox(parent);
        // The order box offers every ColumnOrder constant.
        orderBox.setItemsArray(ColumnOrder.values());
    }

    /**
     * Each control receives the catalog-wide default together with the catalog's own value. The
     * alignment is stored in pageFormat, the position in layout, the answer order in theme and the
     * ratio in columnRatio.
     */
    @Override
    public final void loadCatalog(QuestionCatalog catalog) {
        super.loadCatalog(catalog);
        disable();
        alignmentBox.setDefaultValue(QuestionCatalog.defaultPageFormat(), catalog.pageFormat);
        columnWidthEditor.setState(catalog.hasNoColumnRatio(), QuestionCatalog.defaultColumnRatio(), catalog.getColumnRatio());
        // The list holds the NORMAL entries followed by the GENERIC ones. The default is the
        // factory's NORMAL item, and the current value is catalog.settings.
        final List entries = QuestionnaireKind2.NORMAL.listEntries();
        entries.addAll(QuestionnaireKind2.GENERIC.listEntries());
        itemSelector.setItemsWithDefault(entries, AppContext.getFactory().getDefaultItem(QuestionnaireKind2.NORMAL), catalog.settings);
        itemSelector.setTextFormatter(ListItem2.FACTORY);
        positionBox.setDefaultValue(QuestionCatalog.defaultLayout(), catalog.layout);
        orderBox.setDefaultValue(QuestionCatalog.defaultTheme(), catalog.theme);
        enable();
    }

    @Override
    public final void applyTo(QuestionCatalog catalog) {
        super.applyTo(catalog);
        // Each real selection is cast to the type its catalog setter expects, mirroring the fields
        // that loadCatalog read.
        catalog.setPageFormat((TextAlignment) alignmentBox.getRealSelection());
        catalog.setLayout((FreeTextPaperQuestPlacement) positionBox.getRealSelection());
        catalog.columnRatio = columnWidthEditor.getValue();
        catalog.setTheme((ColumnOrder) orderBox.getRealSelection());
        catalog.settings = (ListItem2) itemSelector.getRealSelection();
        // Because these values are set after super.applyTo, markChanged and a second applyChanges
        // follow.
        catalog.markChanged();
        applyChanges(catalog, catalog.parent, false);
    }

    @Override
    public final void setModified(boolean editable) {
        // All five controls follow the editable flag directly, with no ownership exception.
        super.setModified(editable);
        alignmentBox.setEnabled(editable);
        columnWidthEditor.setEnabledState(editable);
        positionBox.setEnabled(editable);
        orderBox.setEnabled(editable);
        itemSelector.setEnabled(editable);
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
