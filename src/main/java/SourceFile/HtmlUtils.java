package SourceFile;

/**
 * HTML markup for message texts made of lists; the markup itself is HtmlUtil's.
 */
final class HtmlUtils {

    private HtmlUtils() {
    }

    static String wrapHtml(String text) {
        return HtmlUtil.wrapHtml(text);
    }

    static String wrapListItem(String text) {
        return HtmlUtil.wrapListItem(text);
    }
}
