package SourceFile;

/**
 * Stored values of a token (table token). The code reads the text, the domain and the type under
 * several names; each group of names holds one value.
 */
public class TokenData {

    /** The token text (textrep), the key of the row. */
    public final String text;
    public final String value;
    public final String code;
    public final String personId;

    /** The domain whose evaluations and courses the token opens. */
    public final AuthDomain domain;
    public final AuthDomain links;
    public final AuthDomain database;

    public final TokenType type;
    public final TokenType tokenType;

    /** End of validity in milliseconds; null means no limit. */
    public Long expiry;
    public Long validUntil;

    public TokenData(String text, AuthDomain domain, TokenType type, Long expiry) {
        this.text = text;
        this.value = text;
        this.code = text;
        this.personId = text;
        this.domain = domain;
        this.links = domain;
        this.database = domain;
        this.type = type;
        this.tokenType = type;
        setExpiry(expiry);
    }

    public final void setExpiry(Long expiry) {
        this.expiry = expiry;
        this.validUntil = expiry;
    }
}
