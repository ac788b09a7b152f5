package SourceFile;

/**
 * Participant perspective whose extra tab depends on the extended features being available.
 */
public final class ExtendedParticipantPerspective extends ParticipantPerspective {

  @Override
  protected final boolean hasExtraTab() {
    // The extra tab exists only when extended features are available.
    return SettingsFlags.isExtendedFeaturesAvailable();
  }
}
