package SourceFile;

import de.talvano.common.Language;

/**
 * Fragebogen zur Evaluation von Lehrveranstaltungen
 */
public final class HilveIIInventory extends SurveyTemplate {
    @Override
    Catalog[] getSections() {
        // One section only. getExtraSections returns an empty array, so collectQuestions adds
        // nothing from it.
        return new Catalog[]{new HilveIICatalog()};
    }

    @Override
    Catalog[] getExtraSections() {
        return new Catalog[]{
        };
    }

    @Override
    String getName() {
        return "HILVE-II";
    }

    @Override
    String getCourseType() {
        return "";
    }

    /**
     * Legt einen Indikator an
     *
     * @param description Beschreibung
     * @param label       Label
     * @param questions   Fragen
     * @param m           Mittelwert
     * @param stdev       Standardabweichung
     * @param order       Anordnung
     * @param language    Sprache, in der das Label angezeigt wird
     */
    static void publish(String description, String label, Question3[] questions, double m, double stdev, int order, Language language) {
        // Indicators are published with AUSHANG importance and the order the caller gives.
        publishWith(description, label, questions, m, stdev, order, ReportType.AUSHANG, language);
    }

    /**
     * Legt einen Einzelwert auf die Detailseite
     *
     * @param description Beschreibung
     * @param label       Label
     * @param question    Frage
     * @param m           Mittelwert
     * @param stdev       Standardabweichung
     * @param language    Sprache, in der das Label angezeigt wird
     */
    static void publishDetail(String description, String label, Question3 question, double m, double stdev, Language language) {
        // A single question is wrapped in a one-element array and always gets order 1 with DETAIL
        // importance.
        publishWith(description, label, new Question3[]{question}, m, stdev, 1, ReportType.DETAIL, language);
    }

    /**
     * The steps run in a fixed order: create the item, attach every question, store mean, standard
     * deviation and order, then save. Saving comes last so the stored item already holds the
     * questions and parameters.
     */
    private static void publishWith(String description, String label, Question3[] questions, double m, double stdev, int order, ReportType importance, Language language) {
        IndicatorItem indicatorItem = IndicatorItem.create(new Evaluation2(description, language, label, HilveIIScoringType.getInstance(), importance, 0));
        for (Question3 questionI : questions) {
            indicatorItem.addQuestion(questionI);
        }
        HilveIIScoringType.storeParameters(indicatorItem, m, stdev, order);
        indicatorItem.save();
    }
}
