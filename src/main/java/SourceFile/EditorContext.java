package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The question catalog designer as a page of the main window: several catalogs can be open, some
 * of them selected, and the designer parts (structure, paper, filter, translation, codeplan,
 * answer ranges) show the selected ones. Subclasses choose the parts (addPanels), the catalog
 * editor (createModel) and what the page starts with when it finds no catalogs (loadData).
 */
public class EditorContext extends AbstractDesignerView {

    private static final Logger log = Logger.getLogger(EditorContext.class);

    /** The designer parts, in the order of their buttons; filled by addPanels. */
    protected final List panels = new ArrayList();

    /** The open catalogs. */
    private final List openCatalogs = new ArrayList();

    /** The open catalogs the parts show. */
    private final List selectedCatalogs = new ArrayList();

    private CatalogListEditor model;

    public EditorContext() {
    }

    // ------------------------------------------------------------ hooks

    /** Adds the designer parts; the default offers all parts the features allow. */
    protected void addPanels() {
        panels.add(new StructureView(this));
        panels.add(new PaperView(this));
        if (Initializer.isFeatureEnabled(Feature.FILTER_QUESTIONS)) {
            panels.add(new FilterView(this));
        }
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            panels.add(new TranslationView(this));
        }
        if (Initializer.isFeatureEnabled(Feature.CODEPLAN)) {
            panels.add(new CodeplanView(this));
        }
        panels.add(new AnswerRangeView(this, false));
        addActionPanel();
    }

    /** Adds the recycle bin as the last part; deleted elements can be taken back from there. */
    protected final void addActionPanel() {
        addRecycleBin();
        views.remove(recycleBin);
        panels.add(recycleBin);
    }

    /** Whether the page shows its title above the parts. */
    protected boolean showsTitle() {
        return true;
    }

    /** The editor of the catalog properties. */
    protected CatalogListEditor createModel() {
        return new CatalogListEditor(this, true, true);
    }

    /** What the page starts with when the load finds no catalogs; by default nothing. */
    protected void loadData() {
    }

    @Override
    protected void onNoElements() {
        loadData();
    }

    /** The file name of the page's icon. */
    public String getIconFileName() {
        return "catalog_icon.png";
    }

    /** Whether there are catalogs that were added and not saved yet. */
    public boolean hasChanges() {
        return !pendingCatalogs.isEmpty();
    }

    /**
     * The task that saves the open catalogs; when it is done the page is entered again, so that
     * after a switch of evaluation (AppContext.refreshCurrent) the new evaluation's catalogs and
     * header show. Leaving the page puts ShowPerspectiveCallback in its place (QuestionPerspectivePage
     * wraps the save, so it loads once more when left).
     */
    public BackgroundTask createAction() {
        BackgroundTask save = buildSaveTask(null, false);
        save.setVolatileFinishedListener(this::activated);
        return save;
    }

    // ------------------------------------------------------------ catalogs

    /** Opens a catalog; it is not selected. */
    public void addCatalog(QuestionCatalog catalog) {
        if (catalog != null && !openCatalogs.contains(catalog)) {
            openCatalogs.add(catalog);
            pendingCatalogs.add(catalog);
        }
    }

    /**
     * Opens the stored catalog with the given id, e.g. one just imported; with select the parts
     * show it too. A null or non-positive id does nothing.
     */
    public void selectCatalog(Integer catalogId, boolean select) {
        if (catalogId == null || catalogId.intValue() <= 0) {
            return;
        }
        QuestionCatalog catalog = CatalogLoadTask.loadCatalog(QuestionCatalog2.loadById(catalogId.intValue()),
                AppContext.getCurrentEvaluation());
        if (catalog == null) {
            return;
        }
        if (!openCatalogs.contains(catalog)) {
            openCatalogs.add(catalog);
        }
        if (select && !selectedCatalogs.contains(catalog)) {
            selectedCatalogs.add(catalog);
        }
        refreshViewsInternal();
    }

    /** Selects the catalogs the parts show; catalogs that are not open are opened. */
    public void setSelectedCatalogs(List catalogs) {
        selectedCatalogs.clear();
        if (catalogs != null) {
            for (Iterator it = catalogs.iterator(); it.hasNext();) {
                QuestionCatalog catalog = (QuestionCatalog) it.next();
                addCatalog(catalog);
                selectedCatalogs.add(catalog);
            }
        }
        refreshViewsInternal();
    }

    /** The selected catalogs, in opening order. */
    public List getSelectedCatalogs() {
        return new ArrayList(selectedCatalogs);
    }

    @Override
    public List getElements() {
        return openCatalogs;
    }

    @Override
    public List collectElements() {
        return new ArrayList(openCatalogs);
    }

    @Override
    public void reloadElements(List catalogs) {
        openCatalogs.clear();
        selectedCatalogs.clear();
        if (catalogs != null) {
            openCatalogs.addAll(catalogs);
            selectedCatalogs.addAll(catalogs);
        }
        // catalogs added and not saved yet (no id) stay open and selected
        for (Iterator it = pendingCatalogs.iterator(); it.hasNext();) {
            Object pending = it.next();
            if (!openCatalogs.contains(pending) && ((QuestionCatalog) pending).getId() == null) {
                openCatalogs.add(pending);
                selectedCatalogs.add(pending);
            }
        }
        refreshAllInternal();
    }

    @Override
    protected void updateElements(ArrayList<QuestionCatalog> oldCatalogs, ArrayList<QuestionCatalog> newCatalogs) {
        for (int i = 0; i < oldCatalogs.size() && i < newCatalogs.size(); i++) {
            replace(openCatalogs, oldCatalogs.get(i), newCatalogs.get(i));
            replace(selectedCatalogs, oldCatalogs.get(i), newCatalogs.get(i));
        }
        refreshViewsInternal();
    }

    private static void replace(List list, Object oldValue, Object newValue) {
        int index = list.indexOf(oldValue);
        if (index >= 0) {
            list.set(index, newValue);
        }
    }

    @Override
    public void addNewCatalog(QuestionCatalog catalog) {
        addCatalog(catalog);
        if (!selectedCatalogs.contains(catalog)) {
            selectedCatalogs.add(catalog);
        }
        refreshViewsInternal();
    }

    /**
     * Told when the recycle bin is closed (resume2) with the catalogs that were open when it was
     * shown: they stay open with their changes (each part loads them again when it is shown); the
     * bin's button follows.
     */
    @Override
    protected void removeCatalogs(List catalogs) {
        model.updateTrashLabel();
    }

    // ------------------------------------------------------------ views

    @Override
    protected void createViews() {
        panels.clear();
        addPanels();
        for (Iterator it = panels.iterator(); it.hasNext();) {
            Object part = it.next();
            if (!views.contains(part)) {
                views.add(part);
            }
        }
    }

    /** Every part loads its elements again; the list of the open catalogs shows them anew. */
    @Override
    public void refreshViewsInternal() {
        model.catalogModel.refresh();
        for (Iterator it = views.iterator(); it.hasNext();) {
            ((ContentPanelBase) it.next()).reload();
        }
    }

    @Override
    public void refreshAllInternal() {
        refreshItems();
        refreshViewsInternal();
    }

    /**
     * Entering the page: the current evaluation's catalogs are loaded anew, so their state (answers,
     * printing) is read again; leaving saved them (createAction). The parts are refreshed when the
     * load is done (reloadElements).
     */
    public void reset() {
        activated();
    }

    public void refresh() {
        refreshViewsInternal();
    }

    /** Closes the page: the parts save their pending edits. */
    public void close() {
        for (Iterator it = views.iterator(); it.hasNext();) {
            ((ContentPanelBase) it.next()).onHide();
        }
    }

    /** Loads the open catalogs again from the database. */
    public void reload() {
        loadCatalogs(new ArrayList(openCatalogs), false);
    }

    public String describe() {
        return getDescription();
    }

    private JComponent content;

    /** The page built by createContent; built on the first call and kept. */
    public final JComponent getContent() {
        if (content == null) {
            content = createContent();
        }
        return content;
    }

    /** The page: the parts' buttons on the left, the current part in the middle. */
    public JComponent createContent() {
        initViews();
        model = createModel();
        // the current evaluation's catalogs; a page of a window loads them when reset3 activates it,
        // which it does not with the placement NONE
        if (getParent() == null || AppContext.getWindowPlacement() == WindowPlacement.NONE) {
            loadCatalogs((List) null, false);
        }
        JPanel page = new JPanel(new BorderLayout());
        page.setOpaque(false);
        if (showsTitle()) {
            JLabel title = new JLabel(getTitle());
            title.setFont(UiConstants.HEADING_FONT);
            page.add(title, BorderLayout.NORTH);
        }
        // the parts' buttons, below them the list of the open catalogs with its context menu
        JPanel side = new JPanel(new BorderLayout());
        side.setOpaque(false);
        if (headerPanel != null) {
            side.add(headerPanel, BorderLayout.NORTH);
        }
        side.add(model.getComponent(), BorderLayout.CENTER);
        page.add(side, BorderLayout.WEST);
        page.add(cardPanel, BorderLayout.CENTER);
        if (log.isDebugEnabled()) {
            log.debug("designer page with " + views.size() + " parts built");
        }
        return page;
    }

    @Override
    protected JComponent createComponent() {
        return createContent();
    }

    /** The editor of the catalog properties, made with the page. */
    public final CatalogListEditor getModel() {
        return model;
    }

    /** Saves the open catalogs in the background. */
    public final void save() {
        ActionRunner.queueAction(createAction());
    }
}
