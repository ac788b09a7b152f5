/*
 * Supplies a color settings panel with its default colors, labels and keys, each taken from the
 * style arrays of PortalHelpTexts.
 */
package SourceFile;

public final class AnswerLabelSet extends ColorSettingsPanel {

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
