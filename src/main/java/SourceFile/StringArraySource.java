package SourceFile;

/**
 * Colour defaults, labels and keys are all taken directly from ColorStyles.
 */
public final class StringArraySource extends ColorSettingsPanel {

  @Override
  final String[] getColorDefaults() {
    return ColorStyles.getStyleColors();
  }

  @Override
  final String[] getColorLabels() {
    return ColorStyles.getStyleLabels();
  }

  @Override
  final String[] getColorKeys() {
    return ColorStyles.getStyleKeys();
  }
}
