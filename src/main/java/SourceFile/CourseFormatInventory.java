/*
 * Defines an inventory whose main sections are three catalogs, for lectures, seminars and
 * practicals. It has no extra sections and returns an empty course type.
 */
package SourceFile;

/**
 * Kurzfragebogen zur Evaluation von Lehrveranstaltungen
 */
public final class CourseFormatInventory extends SurveyTemplate {
    @Override
    Catalog[] getSections() {
        return new Catalog[]{new LectureFileSettings(), new SeminarFileSettings(), new PraktikaFileSettings()};
    }

    @Override
    Catalog[] getExtraSections() {
        return new Catalog[]{};
    }

    @Override
    String getName() {
        return "Inventar Prof. Musterfrau";
    }

    @Override
    String getCourseType() {
        return "";
    }
}
