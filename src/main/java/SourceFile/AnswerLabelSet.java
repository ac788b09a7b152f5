package SourceFile;

/**
 * Defaults, labels and keys all come from the HelpText style lists.
 */
public final class AnswerLabelSet extends ColorSettingsPanel {

	@Override
	final String[] getColorDefaults() {
		return HelpText.getStyleColors();
	}

	@Override
	final String[] getColorLabels() {
		return HelpText.getStyleLabels();
	}

	@Override
	final String[] getColorKeys() {
		return HelpText.getStyleKeys();
	}
		
}
