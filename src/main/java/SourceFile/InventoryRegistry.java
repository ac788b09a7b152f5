package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

/**
 * Zugriff auf existierende Inventare
 *
 */
public final class InventoryRegistry {
    /**
     * Each template exists once as a shared static instance. collectQuestions checks membership
     * with Vector.contains, which uses equals, so callers must pass these instances or equal ones.
     */
    private static SurveyTemplate hagenInventory = new HagenSurveyInstitution();
    /**
     * Public, unlike the other templates, so other code can refer to this template directly.
     */
    public static final SurveyTemplate hilveInventory = new HilveIIInventory();
    private static SurveyTemplate inventoryC = new InventarSurveyTemplate();

    private static SurveyTemplate inventory02 = new Inventory02();
    private static SurveyTemplate courseFormatInventory = new CourseFormatInventory();
    private static SurveyTemplate filterInventory = new FilterQuestionnaireInventory();

    /**
     * Sammel alle zu der Veranstaltung applizierbaren Fragen eines Inventars
     *
     * @param inv           Inventar
     * @param evaluation    Veranstaltung
     * @param participation Teilnahme
     * @return Vektor mit den Fragen
     * @throws IllegalArgumentException Wenn das Inventar ungültig ist
     */
    public static Vector collectQuestions(SurveyTemplate inv, Evaluation evaluation, int participation) {
        // The list is created on first use, and that is when the feature flags are read.
        if (inventories == null)
            getInventories();
        if (inventories.contains(inv)) {
            Vector result = new Vector();
            // Questions from the regular sections come before those from the extra sections.
            result.addAll(inv.collectApplicable(evaluation, new Vector(), inv.getSections()));
            result.addAll(inv.collectApplicable(evaluation, new Vector(), inv.getExtraSections()));
            return result;
        }

        // Any template missing from the list is rejected, including one whose feature flag was off
        // when the list was built.
        throw new IllegalArgumentException("Ungültiges Inventar:" + inv.getName());
    }

    private static Vector inventories;

    /**
     * Liefert alle Inventare in verfügbarkeitsabhängiger Reihenfolge
     *
     * @return Vector aus Inventaren
     */
    public static synchronized Vector getInventories() {
        // The list is built once, so later changes to the flags are not seen. The course format
        // inventory comes first, the optional ones follow, and the filter inventory comes last.
        if (inventories == null) {
            inventories = new Vector();
            inventories.add(courseFormatInventory);
            if (Initializer.isFeatureEnabled(Feature.INVENTAR_HAGEN))
                inventories.add(hagenInventory);
            if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2))
                inventories.add(hilveInventory);
            inventories.add(inventoryC);
            inventories.add(inventory02);
            inventories.add(filterInventory);
        }
        return inventories;
    }
}
