/*
 * Describes a value as text: null or blank gives an empty string, text for which FontFamily
 * returns a PostScript name gives that name, anything else its own text.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class ValueFormatter implements TextDescriber
{

    @Override
    public final String describe(final Object input)
    {
        if(input == null) return "";

        String text = input.toString();
        if(Stuff.isBlank(text, true)) return "";

        String font;
        if((font = FontFamily.getPostscriptName(text)) != null) return font;

        return text;
    }

}
