package SourceFile;

/**
 * Stored values of a token type: its name and a description (table tokentyp).
 */
public class TokenTypeData {

    public Integer id;
    public String name;
    public String description;

    public TokenTypeData(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
