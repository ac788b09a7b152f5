package SourceFile;

/**
 * Toolbar entry of the project window: edits the questionnaire of the project.
 */
public final class QuestionnaireToolbarItem extends QuestionPerspectiveEditPage {
}
