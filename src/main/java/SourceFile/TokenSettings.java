package SourceFile;

/**
 * Defaults are read from application preferences when the object is built. Later preference
 * changes do not reach an existing instance.
 */
public final class TokenSettings implements DataHolder
{
	boolean sendCopy;
	boolean onlyHauptdozent = AppPreferences
			.getBoolean("token.only.hauptdozent");
	String subject;
	/**
	 * Mail body.
	 */
	String body;
	String signature;
	int tokenCount;
	/**
	 * Whether the token count follows the registered participant counts instead of tokenCount.
	 */
	boolean useParticipantCount = true;
	/**
	 * Absolute participants margin.
	 */
	int margin = AppPreferences
			.getInt("participants.margin");

	/**
	 * Participants margin in percent.
	 */
	int marginInPercent = AppPreferences
			.getInt("participants.margin_in_percent");

	public TokenSettings()
	{
		this.tokenCount = AppPreferences.getInt("token.count");
	}
}
