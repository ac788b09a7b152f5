package SourceFile;

/**
 * Toolbar entry of the project window: the paper questionnaires still to be read.
 */
public final class PendingToolbarItem extends RecognizeQuestionnairesPerspective {
}
