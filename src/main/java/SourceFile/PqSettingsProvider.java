package SourceFile;

/**
 * Defines a class as a provider for a ListItem2
 */
public interface PqSettingsProvider {

	/**
	 * Returns the settings pertaining to this implementing class
	 */
	public ListItem2 currentSettings();

}
