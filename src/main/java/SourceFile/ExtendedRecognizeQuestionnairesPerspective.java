package SourceFile;

/**
 * Recognize questionnaire perspective whose manage mode depends on the extended features being available.
 */
public final class ExtendedRecognizeQuestionnairesPerspective extends RecognizeQuestionnairesPerspective {

  @Override
  protected final boolean isManageMode() {
    // Manage mode is on only when extended features are available.
    return SettingsFlags.isExtendedFeaturesAvailable();
  }
}
