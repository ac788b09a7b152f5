package SourceFile;

/**
 * Colour defaults, labels and keys are all taken directly from PortalHelpTexts.
 */
public final class StringArraySource extends ColorSettingsPanel {

  @Override
  final String[] getColorDefaults() {
    return PortalHelpTexts.getStyleColors();
  }

  @Override
  final String[] getColorLabels() {
    return PortalHelpTexts.getStyleLabels();
  }

  @Override
  final String[] getColorKeys() {
    return PortalHelpTexts.getStyleKeys();
  }
}
