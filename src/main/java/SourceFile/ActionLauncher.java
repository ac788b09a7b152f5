package SourceFile;

/** 
 * Startet eine Aktion mit dem gegebenen Schlüssel und Wert
 */
public final class ActionLauncher
{
	private String value;
	private String key;

	/**
	 * Only stores key and value. Nothing is launched until run is called.
	 */
	public ActionLauncher(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	public final void run()
	{
		AppContext.exitWithMessage(0, key, value);
	}
}
