package SourceFile;

import de.talvano.common.Language;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"RedundantIfStatement"})
public abstract class PdfRenderer extends DbParamGroup
{
    private static final Logger LOG = Logger.getLogger(PdfRenderer.class);

    public abstract AbstractReportBase[] createElements(final Evaluation evaluation, @NotNull final Language language);

    // Same elements, built in the default language.
    public final AbstractReportBase[] createDefaultElements(final Evaluation evaluation)
    {
        return createElements(evaluation, Language.getDefaultLanguage());
    }

    protected abstract InstructorRole getOptions();

    // Returns true unless a subclass overrides it.
    protected boolean allowsMultiple()
    {
        return true;
    }

    public abstract String getTitle();

    public String getLongTitle()
    {
        return getTitle();
    }

    /** Text shown for the settings of this report type; the long title unless a subclass says more. */
    public String getDescription()
    {
        return getLongTitle();
    }

    /** Name of the report type as shown to the user. */
    public String getDisplayName()
    {
        return getShortTitle();
    }

    public String getLabel()
    {
        return getDisplayName();
    }

    public String getName()
    {
        return getShortTitle();
    }

    /** The report type as it goes into file names. */
    public String getTypeName()
    {
        return getShortTitle();
    }

    /** null when every needed text exists in the languages, else an html list of the missing ones. */
    public final String validateLanguages(Evaluation evaluation, Set languages)
    {
        return getMissingTranslations(evaluation, languages);
    }

    public final String findIncompleteTexts(Evaluation evaluation, Set languages)
    {
        return getMissingTranslations(evaluation, languages);
    }

    public abstract DefaultLocalizedSetting getType();

    public abstract void setTitle(String title);

    // No course and person pair applies unless a subclass overrides this.
    public boolean isApplicable(final Course2 course, final Person person)
    {
        return false;
    }

    @Override
    public abstract Set getSupportedLanguages(Evaluation evaluation);

    /**
     * Liefert die zu verwendende Sprache für den Bericht.
     *
     * @param person                die Person
     * @param preferPersonLanguage  ob die Personensprache bevorzugt wird
     * @param supportedLanguages    die unterstützten Sprachen
     * @param analysisLanguage      die reportspezifisch eingestellte Sprache
     * @param evaluation            die Evaluation
     * @return die Sprache
     */
    public final Language selectLanguage(Person person, boolean preferPersonLanguage, List supportedLanguages, final Language analysisLanguage, Evaluation evaluation)
    {
        // Personensprache bevorzugen, falls unterstützt
        if (preferPersonLanguage)
        {
            // supportedLanguages must not be empty, since the last fallback reads element 0.
            Language personLanguage = person.getLanguage();
            // The person's language is used only if supported and validateLanguages returns null
            // for it alone.
            if (supportedLanguages.contains(personLanguage))
                if (validateLanguages(evaluation, Collections.singleton(personLanguage)) == null)
                    return personLanguage;

            // With the preference set, an unusable person language falls back to the analysis
            // language here.
            if (analysisLanguage != null && supportedLanguages.contains(analysisLanguage))
                return analysisLanguage;
        }
        // sonst die eingestellte Sprache, falls unterstützt
        if (analysisLanguage != null && supportedLanguages.contains(analysisLanguage))
            return analysisLanguage;
        // sonst die erste unterstützte Sprache nehmen
        return (Language) supportedLanguages.get(0);
    }
}
