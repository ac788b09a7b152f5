/*
 * Base for score collectors that work per context: callers set a course and person, then call
 * finish; addRow does nothing by default.
 */
package SourceFile;

public abstract class ScoreCollector implements QuestionnaireRowVisitor {
    public abstract void setContext(Course2 course, Person person);

    public abstract void finish();

    public void addRow(ImportProgressListener stat, double weightSumElement, double weightCountTeacher, double weightCountElement, double courseMean, String courseResponseRate, String key) {
    }
}
