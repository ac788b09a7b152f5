/*
 * The three access modes of a survey, each carrying its display label from Messages. The label is
 * the value stored in the evaluation property. fromLabel maps a stored label back to a mode by
 * collated comparison, and returns ShortLinkChecks.DEFAULT_MODE when nothing matches.
 */
package SourceFile;

/**
 * Token typen die für eine Befragung erzeugt werden können
 */
public enum TokenMode
{
    NO_PASS(Messages.getDefaultMessage("qp.token.practice.no.password")), FIXED_PASS(Messages.getDefaultMessage("qp.token.practice.fixed.password")), GLOBAL_TOKEN(Messages.getDefaultMessage("qp.token.practice.global.token"));

    /**
     * Written to the "qp_token_practice" property by TokenModeListener and matched again by
     * fromLabel.
     */
    String label;

    // ----------------------------------------------------------------------
    private TokenMode(final String label)
    {
        this.label = label;
    }

    // ----------------------------------------------------------------------
    public static TokenMode fromLabel(final String label)
    {
        for (final TokenMode mode : TokenMode.values())
        {
            // Collated comparison, so labels that differ only in ways the collation ignores still
            // match.
            if (Messages.equalsCollated(mode.label, label))
            {
                return (mode);
            }
        }

        // Also covers null or empty input, which matches no label.
        return (ShortLinkChecks.DEFAULT_MODE);
    }

    /** The mode stored under its code, the label; as fromLabel. */
    public static TokenMode fromCode(final String code)
    {
        return fromLabel(code);
    }

}
