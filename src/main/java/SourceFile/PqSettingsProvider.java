package SourceFile;

/**
 * Defines a class as a provider for a PaperQuestionnaireSetting
 */
public interface PqSettingsProvider {

	/**
	 * Returns the settings pertaining to this implementing class
	 */
	public PaperQuestionnaireSetting currentSettings();

}
