/*
 * Builds the HTML help for a pattern panel: the panel's help text followed by a bulleted list of
 * the variables its pattern may use.
 */
package SourceFile;

final class PatternHelpSupplier
    implements Describable
{
    private PatternPanel panel;

    PatternHelpSupplier(PatternPanel root)
    {
        panel = root;
    }

    @Override
    public final String describe() {
        return FormatHelper.wrapHtml(panel.getHelpTextKey() + FormatHelper.wrapUnorderedList(AddressFormatter.buildLiList(panel.getVariableList(), new String[0])));
    }
}
