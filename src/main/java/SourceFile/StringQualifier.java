package SourceFile;

import de.talvano.common.Stuff;

/**
 * quotes Values in the qualifier,
 * removes any existing qualifiers in the Text
 */
public final class StringQualifier extends SafeTextBase {
    private String qualifier;
    private long replacementCount;

    /**
     * @param qualifier - the quote character
     */
    public StringQualifier(String qualifier) {
        this.qualifier = qualifier;
        this.replacementCount = 0;
    }

    /**
     * Every value is wrapped in the qualifier. replacementCount goes up once per value that
     * contained the qualifier, not once per occurrence.
     */
    @Override
    protected final String escape(String quote) {
    	//remove quotes
        if (quote.contains(qualifier)) {
            quote = Stuff.replace(quote, qualifier, "");
            ++replacementCount;
        }

        return qualifier + quote + qualifier;
    }


    @Override
    protected final String quote(String text) {
        return render(text, true);
    }


    @Override
    protected final String getTitle() {
        // A double-quote qualifier is shown in single quotes, so the title stays readable.
        if (qualifier.equals("\""))
            return "/QUALIFIER = '\"'";
        else
            return "/QUALIFIER = \"" + qualifier + "\"";
    }

}
