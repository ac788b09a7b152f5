/*
 * Each method returns its argument between one fixed opening and closing tag, so nested markup
 * comes from chaining calls, for example wrapHtml(wrapCenter(s)).
 */
package SourceFile;

/**
 * Wraps text in html elements for Swing labels and messages.
 */
public final class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * Characters in s are not escaped, so any markup in it stays markup, and a null s becomes the
     * text "null" through string concatenation.
     */
    public static String wrapHtml(String s) {
        return "<html>" + s + "</html>";
    }

    public static String wrapCenter(String s) {
        return "<center>" + s + "</center>";
    }

    public static String wrapHeading2(String s) {
        return "<h2>" + s + "</h2>";
    }

    public static String wrapHeading3(String s) {
        return "<h3>" + s + "</h3>";
    }

    public static String wrapListItem(String s) {
        return "<li>" + s + "</li>";
    }

    public static String wrapUnorderedList(String s) {
        return "<ul>" + s + "</ul>";
    }
}
