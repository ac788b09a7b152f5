/*
 * Builds HTML help: a FormatHelper.wrapHeading2 heading from the message key, then one paragraph
 * per scoring rule with its getName16 text in italics, a colon, a line break and its description.
 */
package SourceFile;

import java.util.List;

final class HelpHtmlProvider implements Describable {
    private String key;
    private boolean detailed;

    HelpHtmlProvider(final String key, final boolean detailed) {
        this.key = key;
        this.detailed = detailed;
    }

    /** {@inheritDoc} */
    @Override
    public final String describe() {
        final StringBuilder b = new StringBuilder();
        b.append("<html>"); //$NON-NLS-1$
        b.append(FormatHelper.wrapHeading2(Messages.getDefaultMessage(key)));
        final List<ScoringRecord> criteria;
        // The detailed flag selects the multiple-choice rules; otherwise the single-choice rules
        // are listed.
        if (this.detailed) {
            criteria = ScoringRecord.getMultipleChoiceRules();
        } else {
            criteria = ScoringRecord.getSingleChoiceRules();
        }
        // With an empty rule list the result is just the heading inside the html tags.
        for (ScoringRecord crit : criteria) {
            b.append("<p>"); //$NON-NLS-1$
            b.append("<i>"); //$NON-NLS-1$
            b.append(crit.getName16());
            b.append("</i>"); //$NON-NLS-1$
            b.append(":"); //$NON-NLS-1$
            b.append("<br/>");
            b.append(crit.getDescription());
        }
        b.append("</html>"); //$NON-NLS-1$
        return b.toString();
    }
}
