/*
 * Renders one feature's descriptor text as a yes/no label and ignores the evaluation and language
 * it is given.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

/**
 * Renders a feature flag as "ja" or "nein".
 */
final class BooleanParamValue implements Labeler
{
    private Feature key;

    public BooleanParamValue(Feature key)
    {
        this.key = key;
    }

    @Override
    public final String render(Evaluation e, Language l)
    {
        String s = Initializer.getFeatureDescriptor(key);
        // Only "true", in any letter case, gives "ja"; null or any other text gives "nein".
        return Boolean.valueOf(s) ? "ja" : "nein";
    }
}
