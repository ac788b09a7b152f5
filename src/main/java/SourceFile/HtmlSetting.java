package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * A text setting whose value is an HTML fragment, for example a page content shown instead of the
 * standard one.
 */
public class HtmlSetting extends DefaultLocalizedSetting {

    public HtmlSetting(@NonNls String key, String label, String defaultValue, String doc) {
        super(key, label, defaultValue, doc);
    }

    /**
     * True when an own fragment is stored, so the standard content is replaced.
     */
    public final boolean hasContent(Evaluation evaluation) {
        String html = getValue2(evaluation);
        return html != null && !html.trim().isEmpty();
    }
}
