package SourceFile;

/**
 * Makes texts safe for an export file: the subclass decides how a value is escaped and quoted
 * (e.g. wrapped in a text qualifier), this class handles null and line breaks.
 */
public abstract class SafeTextBase {

    /**
     * Escapes a value so it can stand in the output, including whatever quoting the format
     * needs around it.
     */
    protected abstract String escape(String text);

    /** The value as a quoted literal. */
    protected abstract String quote(String text);

    /** The declaration line that names the qualifier used, e.g. for a syntax file. */
    protected abstract String getTitle();

    /**
     * The text made safe: null becomes the empty text; with singleLine, line breaks and tabs
     * become spaces so that a value never spans several lines; then the text is escaped.
     */
    public final String render(String text, boolean singleLine) {
        String value = text == null ? "" : text;
        if (singleLine) {
            value = flatten(value);
        }
        return escape(value);
    }

    /**
     * The text on one line: line breaks and tabs become spaces; null becomes the empty text.
     */
    public static String flatten(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
    }
}
