package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Erzeugt vorkonfigurierte Zuweisungspanels.
 */
public class LanguageListFactory {

    static final Logger log = Logger.getLogger(LanguageListFactory.class);

    /**
     * Erzeugt einen Selektor mit den nicht archivierten Personen eines Subjects.
     * @param subj Das Subject
     * @return Der verbundene Selektor
     */
    public static LanguageList createCategoryPanel(final Subject subj) {
        LanguageList panel;

        // Legt das Panel an und setzt den Filter und den Aktualisierer
        panel = new LanguageList(Person.findByArchivedAndSubject(false, subj), true, false);
        // SelectableFilter accepts archived persons, so setSelectedItems can keep them selected
        // though they are not in the available list.
        panel.setSelectionFilter(new SelectableFilter());
        panel.setUpdateHandler(new ReloadQuestionsTask(panel, subj));

        // Setzt den Renderer, der die Person anzeigt
        panel.labelFormatter = Person.LABEL_RENDERER;
        panel.setLabelFormatter(Person.TOOLTIP_RENDERER);
        return panel;
    }

    /**
     * Erzeugt ein ListTablePanel mit den nicht archivierten Personen eines Subjects.
     * @param subj Das Subject
     * @return Der Selektor
     */
    public static LanguageList createListTablePanel(final Subject subj) {
        LanguageList tablePanel;
        tablePanel = new ListTablePanel(Person.findByArchivedAndSubject(false, subj));
        tablePanel.setSelectionFilter(new ActiveQuestionnaireFilter());
        tablePanel.setUpdateHandler(new ReloadQuestionsTaskCopy(tablePanel, subj));

        // Setzt den Renderer, der die Person anzeigt
        ListTablePanel ltp = (ListTablePanel) tablePanel;
        tablePanel.labelFormatter = Person.LABEL_RENDERER;
        tablePanel.setLabelFormatter(Person.TOOLTIP_RENDERER);
        return tablePanel;
    }

    /**
     * Liefert den Selektor für das aktuelle Subject zurück.
     *
     * @return Der Komponent
     */
    public static LanguageList createDefaultPanel() {
        LanguageList sel;

        sel = new LanguageList(Subject.getNonArchivedDescendants(Subject.getByName(AppContext.getCurrentSubjectName())), true, false);

        // Legt den Aktualisierer fest
        CatalogKeyFilter catalogKeyFilter = new CatalogKeyFilter();
        sel.setUpdateHandler(new SubjectCatalogUpdateHandler(sel, catalogKeyFilter));

        return sel;
    }

    /**
     * Erzeugt den Panel mit den Elementen der aktuellen Evaluation.
     */
    public static LanguageList createTopicPanel() {
        List evaluations = AppContext.getCurrentEvaluation().getCatalogs(false);
        // Right list unsorted, reorder buttons shown.
        LanguageList spr = new LanguageList(evaluations, true, false, true);

        // refreshPanel builds its models while leftComparator is still unset; the comparator set
        // next is applied to the model it leaves.
        refreshPanel(spr);
        spr.setLeftComparator(QuestionCatalog2.DEFAULT_ORDER);

        return spr;
    }

    /**
     * Keeps only selections still among the evaluations, then rebuilds both lists. The right list
     * is emptied first so setSelectedItems finds each kept entry only in the new left list.
     */
    public static void refreshPanel(LanguageList spr) {
        List selectedItems = new ArrayList(spr.getRightItems());

        List evaluations = AppContext.getCurrentEvaluation().getCatalogs(false);
        selectedItems.retainAll(evaluations);
        spr.setLeftItems(evaluations);
        updateSelectionRenderer(evaluations, spr);

        spr.setRightItems(new ArrayList());
        spr.setSelectedItems(selectedItems);
    }

    /**
     * The level-aware formatter is chosen only when the evaluations differ in getResultLevel,
     * compared by identity; levels A, A, B give multiLevel true. One level or no entries fall back
     * to plain text.
     */
    public static void updateSelectionRenderer(final Collection evaluations, final LanguageList spr) {
        AudienceType res = null;
        boolean multiLevel = false;
        for (final Iterator iter = evaluations.iterator(); iter.hasNext();) {
            final QuestionCatalog2 q = (QuestionCatalog2) iter.next();
            if (res == null)
                res = q.getResultLevel();
            else
                multiLevel = multiLevel || res != q.getResultLevel();
        }

        if (multiLevel) {
            CatalogResultLevelFormatter filterRenderer = new CatalogResultLevelFormatter();
            spr.labelFormatter = filterRenderer;
        } else
            spr.labelFormatter = null;
    }

    /**
     * Erzeugt den Panel mit allen Katalogen.
     *
     * @return Der Panel
     */
    public static LanguageList createTopicSelectionPanel() {

        // Der Panel
        LanguageList spr = new LanguageList(QuestionCatalog2.getAllCatalogs(), true, false, true);

        // Wählt den Formatierer je nach Distribution
        if (Initializer.isUnizensusDistribution()) {
            CatalogLabelFormatter filterRenderer = new CatalogLabelFormatter();
            spr.labelFormatter = filterRenderer;
        } else {
            CatalogTitleFormatter filterRenderer = new CatalogTitleFormatter();
            spr.labelFormatter = filterRenderer;
        }

        spr.setLeftComparator(QuestionCatalog2.ORDERING);

        // Setzt den Auflöser für abhängige Elemente
        spr.setSelectionFilter(new CatalogOwnerFilter());

        // Lädt die Datensätze neu
        spr.setUpdateHandler(new ResetListHandler(spr));

        return spr;
    }

    /**
     * Erzeugt einen Selektor, der eine Methode aufruft, wenn sich der Selektionszustand ändert.
     *
     * @param elements   Die Elemente, aus dem man auswählen kann
     * @param refreshing Das Element, welches ein Event erhält, wenn sich die Selektion ändert
     * @return Der ListPanel
     */
    public static LanguageList createPanelWithRefresh(List elements, Refreshable refreshing) {
        LanguageList selector;
        // Right list sorted, no reorder buttons; the refresh runs after every move.
        selector = new LanguageList(elements, true, true, false);

        selector.addChangeListener(new RefreshListener(refreshing));
        return selector;
    }

    /**
     * Liefert einen Selektor für das aktuelle Subject zurück.
     *
     * @return Der Komponent
     */
    public static LanguageList createFilteredPanel(boolean includeAll) {
        LanguageList sel;

        sel = new LanguageList(User.findBySubject(Subject.getByName(AppContext.getCurrentSubjectName()), includeAll), true, false, false);
        sel.setUpdateHandler(new ReloadListHandler(sel, includeAll));

        return sel;
    }

    /**
     * Erzeugt einen Selektor mit den Evaluationen der übergebenen Subjects.
     *
     * @return Ein Panel mit den Evaluationen der übergebenen Subjekte
     */
    public static LanguageList createGroupedPanel(List subjects) {
        // Erzeuge den Panel
        List elements = new ArrayList();
        for (Iterator iter = subjects.iterator(); iter.hasNext();) {
            Subject subj = (Subject) iter.next();
            elements.addAll(Evaluation.getAllForSubject(subj));
        }
        // Three-argument form: right list sorted, reorder buttons shown.
        return new LanguageList(elements, true, true);
    }

    /**
     * Erzeugt einen Panel mit leerer Liste und Schaltflächen zum Umsortieren.
     *
     * @return Der ListPanel
     */
    public static LanguageList createGroupPanel() {
        // Empty available list; right list unsorted, reorder buttons shown.
        return new LanguageList(new ArrayList(), true, false, true);
    }

    /**
     * Erzeugt einen Panel mit leerer Liste.
     *
     * @return Der ListPanel
     */
    public static LanguageList createUnassignedPanel() {
        return new LanguageList(new ArrayList(), true, false, false);
    }

    public static LanguageList createLanguagePanel() {
        List elements = Subject.getRoot().getPublishedSpecial().getCatalogs(false);
        return new LanguageList(elements, true, false, true);
    }

    public static LanguageList createNewPanel() {
        // Right list sorted, reorder buttons shown. The limit of 9 applies to move actions, not to
        // setSelectedItems.
        LanguageList panel = new LanguageList(Language.getAllAvailable(), true, true, true);
        panel.maxSelection = 9;
        panel.addChangeListener(new NoOpListener());
        return panel;
    }
}
