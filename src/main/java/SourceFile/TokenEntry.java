package SourceFile;

/**
 * Pairs a token with the text shown for it; the text may lack the token prefix.
 */
public final class TokenEntry {

	public Token token;
	
	public String displayText;
	
	public TokenEntry(Token token, String displayText) {
		this.token = token;
		this.displayText = displayText;
	}
	
	
}
