/*
 * Defines an inventory whose main sections are the general course and final catalogs. The
 * presentation and discussion catalogs are its extra sections, and it returns an empty course
 * type.
 */
package SourceFile;

/**
 * Inventar 02.
 *
 */
public final class Inventory02 extends SurveyTemplate {

    @Override
    Catalog[] getSections() {
        return new Catalog[]{new GeneralCourseCatalog(), new FinalQuestionCatalog()};
    }

    @Override
    Catalog[] getExtraSections() {
        return new Catalog[]{new PresentationCatalog(), new DiscussionCatalog()};
    }

    @Override
    String getName() {
        return "Inventar 02";
    }

    @Override
    String getCourseType() {
        return "";
    }

}
