package SourceFile;

/**
 * Small HTML markup for texts shown in labels and dialogs; see FormatHelper for the full set.
 */
final class HtmlText {

    private HtmlText() {
    }

    static String wrapBold(String text) {
        return FormatHelper.wrapBold(text);
    }
}
