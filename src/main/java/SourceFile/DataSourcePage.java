/*
 * First wizard page of the data-source flow. It asks for the institution ID, the institution name
 * and the semester ID, and hands them to an LsfCourseLoader as the background task. Once the task
 * has finished, it copies the loader's results into the shared ImportSettings. getComponent must
 * run before createTask, because the text fields exist only after the panel is built.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JTextField;

final class DataSourcePage extends WizardPage {
    private LsfCourseLoader loader;
    private JTextField institutionIdField;
    private JTextField semesterIdField;
    private JTextField institutionNameField;

    private GridPanel panel;

    @Override
    public final Component getComponent() {
        // The panel is built once, so text typed into the fields survives moving back and forth
        // between pages.
        if (panel == null) {
            panel = new GridPanel(1, 1);
            panel.add(UiFactory.createLabel("Einrichtungs-ID"));
            institutionIdField = UiFactory.createField(10, 10);
            panel.add(institutionIdField);
            institutionIdField.setText("3454");

            panel.add(UiFactory.createLabel("Einr.-Name (Kategorie)"));
            institutionNameField = UiFactory.createField(20, 50);
            panel.add(institutionNameField);
            institutionNameField.setText("Standard");

            panel.add(UiFactory.createLabel("Semester-ID"));
            semesterIdField = UiFactory.createField(10, 10);
            panel.add(semesterIdField);
            semesterIdField.setText("20072");
        }

        return panel;
    }

    @Override
    public final String getTitle() {
        return "Datenquelle wählen";
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        // One loader is reused across runs; its execute clears the result collections before
        // refilling them.
        if (loader == null) {
            loader = new LsfCourseLoader();
        }

        loader.semester = ((ImportSettings)data).subject;
        loader.institutionId = institutionIdField.getText();
        loader.semesterId = semesterIdField.getText();
        loader.institutionName = institutionNameField.getText();

        return loader;
    }

    @Override
    public final void onFinish() {
        // After the inherited handling, the loader's own collection objects are stored rather than
        // copies, so a later run of the same loader changes what ImportSettings holds.
        super.onFinish();
        ((ImportSettings)data).skippedCourses = loader.skippedCourses;
        ((ImportSettings)data).lsfUrl = semesterIdField.getText();
        ((ImportSettings)data).duplicateCourses = loader.duplicateCourses;
        ((ImportSettings)data).newCourses = loader.courses;
        ((ImportSettings)data).lecturersById = loader.lecturerCache;
    }
}
