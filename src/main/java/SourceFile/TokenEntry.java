package SourceFile;

/**
 * Pairs a token with the text shown for it; the text may lack the token prefix.
 */
public final class TokenEntry {

	public Token token;
	
	public String displayText;

	/** The text of the token as a mail shows it: the same text as displayText. */
	public final String email;
	
	public TokenEntry(Token token, String displayText) {
		this.token = token;
		this.displayText = displayText;
		this.email = displayText;
	}
	
	
}
