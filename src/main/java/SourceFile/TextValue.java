package SourceFile;

/**
 * Thrown when a participant's questionnaire can't be uploaded because the participant's token
 * was already used; name is the participant's pseudonym.
 */
public class TextValue extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final String name;

    public TextValue(String name) {
        super("Token bereits verwendet: " + name);
        this.name = name;
    }
}
