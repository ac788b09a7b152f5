package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of languages a chooser offers. DEFAULT offers every language the program knows.
 */
public final class LanguageList2
{
    /** Every available language. */
    public static final LanguageList2 DEFAULT = new LanguageList2(null);

    /** The languages, or null for all available ones. */
    private final List languages;

    public LanguageList2(List languages)
    {
        this.languages = languages == null ? null : new ArrayList(languages);
    }

    public List getLanguages()
    {
        return new ArrayList(this.languages == null ? Language.getAllAvailable() : this.languages);
    }

    /**
     * An error text when none of the courses has ratings to put into a document, else null.
     */
    public static String checkRatingsExist(List courses)
    {
        if (courses == null || courses.isEmpty())
        {
            return "Nichts ausgewählt.";
        }
        for (Iterator it = courses.iterator(); it.hasNext();)
        {
            Object course = it.next();
            if (course instanceof Course2 && ((Course2) course).hasAnyAnswers())
            {
                return null;
            }
        }
        return "Es existieren keine Bewertungen.";
    }
}
