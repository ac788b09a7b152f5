/*
 * Report section whose heading and watermark texts are stored strings with placeholders filled
 * from the course and person; the watermark is returned only while enabled is set.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class PlainTextSection extends ReportSection
{
    String text;

    String altText;

    boolean enabled;

    @Override
    protected final String resolveText( Course2 course, Person person )
    {
        // Blank text gives null, so ReportSection adds no heading.
        if( Stuff.isBlank( text, true ) )
            return null;
        String result = text;
        if( course != null )
        {
            // $$person$$ is replaced first, then AddressFormatter fills the rest; person must be
            // non-null whenever course is. With a null course the raw text is returned.
            result = AddressFormatter.replaceAllPlaceholders( course, person,
                    Stuff.replacePlaceholder( result, "person", person.getFormattedName() ) );
        }
        return result;
    }

    @Override
    protected final String resolveAltText( Course2 course, Person person )
    {
        // Null here makes renderPdf build no header lines and renderDocx pass a null header text.
        if( !enabled )
            return null;

        String sub = altText;
        if( course != null )
        {
            sub = AddressFormatter.replaceAllPlaceholders( course, person,
                    Stuff.replacePlaceholder( altText, "person", person.getFormattedName() ) );

        }
        return sub;
    }

}
