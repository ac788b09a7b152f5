package SourceFile;

/**
 * Dieses Inventar verwendet Filterfragen und dient als
 * Testinstrument für das entsprechende Feature des Zensus
 *
 */
public final class FilterQuestionnaireInventory extends SurveyTemplate {


    @Override
    Catalog[] getSections() {
        // The byte argument only selects the package-visible constructor, and its value is
        // ignored.
        return new Catalog[]{new FilterQuestionnaire((byte) 0)};
    }

    @Override
    Catalog[] getExtraSections() {
        // No extra sections, so collectQuestions gathers questions from the filter questionnaire
        // only.
        return new Catalog[]{
        };
    }

    @Override
    String getName() {
        return "Kurzer Filterfragenbogen";
    }

    @Override
    String getCourseType() {
        return "";
    }
}
