package SourceFile;

/**
 * Turns a text into HTML for Swing components, e.g. for previews in editors.
 */
final class HtmlHelper {

    private HtmlHelper() {
    }

    static String wrapHtml(String text) {
        return HtmlUtil.wrapHtml(text);
    }
}
