/*
 * Lists the survey products. Each has a name, used by toString and fromName, and an optional short
 * code.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum SurveyProduct
{
    ZENSUS_ZENTRAL("zensus", "zz"),
    ZIAB("zensusdirekt", null),
    KLAUS("klaus", "k"),
    UNIZENSUS("unizensus", null),
    QUESTOR("qiab", "qp"),
    QUESTOR_OLD("questor", null),
    QUESTOR_PRO("questorpro", "qp"),
    FRED("fred", "f");

    @NonNls
    public String displayName;
    /**
     * Null for some products and shared by QUESTOR and QUESTOR_PRO, so it cannot identify a
     * product.
     */
    @NonNls
    public String shortCode;

    /**
     * Fixed subsets of the constants; allProducts leaves out KLAUS, QUESTOR_OLD and FRED.
     */
    public static final SurveyProduct[] defaultProducts = {ZENSUS_ZENTRAL, ZIAB, UNIZENSUS};
    public static final SurveyProduct[] allProducts = {ZENSUS_ZENTRAL, ZIAB, QUESTOR, UNIZENSUS, QUESTOR_PRO};


    SurveyProduct(@NonNls final String s1, @NonNls final String s2)
    {
        this.displayName = s1;
        this.shortCode = s2;
    }


    @Override
    public final String toString()
    {
        return displayName;
    }


    /**
     * Linear search for an exact displayName match; returns null when none matches.
     */
    public static SurveyProduct fromName(final String name)
    {
        for (final SurveyProduct type : values())
        {
            if (type.displayName.equals(name))
            {
                return type;
            }
        }
        return null;
    }

}
