package SourceFile;

import java.util.List;

/**
 * Detail row of the course table: the languages the questionnaire of the selected course is
 * offered in, chosen from the languages of the evaluation.
 */
final class QuestionnaireLanguageRow extends AbstractDetailRow {

    private final LanguageList languageField;

    private final EvaluationManagementPanel parent;

    QuestionnaireLanguageRow(EvaluationManagementPanel parent) {
        super(parent);
        this.parent = parent;

        languageField = new LanguageList(AppContext.getEvaluation().getLanguages(), true, true, false);
        languageField.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
        languageField.setEnabled(!parent.isSortingEnabled());

        fieldPanel.add(languageField);
    }

    @Override
    public final String getTitle() {
        return "Sprachen";
    }

    @Override
    public final String getDescription() {
        return "Sprachen des Fragebogens dieser Veranstaltung auswählen";
    }

    @Override
    public final void refresh() {
        super.refresh();

        Course2 course = (Course2) parent.getValue();
        if (course != null) {
            languageField.setRightSortable(false);
            languageField.setSelectedItems(course.getLanguagesList());
            languageField.setRightSortable(true);
        }
        languageField.setEnabled(!parent.isSortingEnabled());
    }

    /**
     * Writes the chosen languages into the course when they changed.
     */
    public final void apply(Course2 course) {
        List chosen = languageField.getRightItems();

        if (course.getLanguagesList().equals(chosen)) {
            return;
        }

        course.setLanguages(chosen);
        course.writeChanges();
        parent.repaint();
    }

    @Override
    public final void bind(Object value) {
        apply((Course2) value);
    }
}
