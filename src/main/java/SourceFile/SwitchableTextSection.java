/*
 * Report section with a heading text, a switchable watermark text and an optional supplemental
 * text in the chosen language, with placeholders filled from the course and person. configure sets
 * the watermark text and whether it is shown. languageEnabled, off by default, decides whether the
 * course's supplemental text is added after the visualisation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

public class SwitchableTextSection extends ReportSection
{

    String text;

    private String altText;

    /**
     * True by default, so the watermark appears unless configure turns it off.
     */
    private boolean enabled = true;

    boolean languageEnabled = false;

    public static final String HELP_TEXT = PLACEHOLDER_HELP;

    @Override
    protected String resolveText( Course2 course, Person person )
    {
        if( Stuff.isBlank( text, true ) )
            return null;
        String result = text;
        if( course != null )
        {
            // Survey placeholders are replaced first, then $$person$$, then the remaining course
            // placeholders; person must be non-null whenever course is.
            result = AddressFormatter.replaceSurveyPlaceholders( course,
                    result );
            result = AddressFormatter.replaceAllPlaceholders( course, person,
                    Stuff.replacePlaceholder( result, "person", person.getFormattedName() ) );
        }
        return result;
    }

    @Override
    protected final String resolveAltText( Course2 course, Person person )
    {

        if( !enabled )
            return null;

        String sub = altText;
        if( course != null )
            sub = AddressFormatter.replaceAllPlaceholders( course, person,
                    Stuff.replacePlaceholder( altText, "person", person.getFormattedName() ) );

        return sub;
    }

    @Override
    protected final String resolveLanguageText( Course2 course,
            Language language )
    {
        // When enabled, course is dereferenced, so it must be non-null.
        if( !languageEnabled )
            return null;
        return course.getSupplementalText( language );
    }

    /**
     * Passing false hides the watermark whatever altText holds.
     */
    public final void configure( boolean forceEnabled, String altText )

    {
        enabled = forceEnabled;
        this.altText = altText;
    }
}
