/*
 * Holds an answer range's texts and option maps per language, storing the range's own language
 * under Language.CANONICAL_LANGUAGE. The full constructor first gives every language named in the
 * alternative maps an empty option map and a placeholder TextPair, then writes the canonical and
 * supplied entries over them. The getters pass each request through resolveLanguage, so asking for
 * the range's own language reads the canonical entries. equals compares keys when either side has
 * one, and otherwise compares the fields and every per-language entry; hashCode uses only the key.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class AnswerRange3{
    /**
     * Null until assigned elsewhere; it alone decides equality and hash once set.
     */
    Integer key;
    public Integer sortOrder;
    public OptimumSide optimum;
    public Language language;
    /**
     * Language to a map from AnswerCode to text. The supplied maps are wrapped unmodifiable, but a
     * language that appears only in the alternative texts keeps an empty mutable HashMap.
     */
    Map optionsByLanguage = new HashMap(5);
    /**
     * Language to TextPair. The canonical pair is (description, altText), and getText returns
     * first while getDescription returns second.
     */
    Map textsByLanguage = new HashMap(5);

    /**
     * Leaves every field except the two maps null.
     */
    AnswerRange3(){}

    public AnswerRange3(Language language, String description, String altText, Integer sortOrder, OptimumSide optimum, Map options)
    {
        // With no per-language maps, only canonical entries are created.
        this(language, description, altText, null, sortOrder, optimum, options, null);
    }

    public AnswerRange3(Language language, String description, String altText, Map altTextsByLanguage, Integer sortOrder, OptimumSide optimum, Map options, Map altAnswersByLanguage)
    {
        this.language = language;

        HashSet langs = new HashSet();
        // Takes the union of languages from both optional maps, so each one gets a placeholder
        // before the real values are applied.
        if (altTextsByLanguage != null) langs.addAll(altTextsByLanguage.keySet());
        if (altAnswersByLanguage != null) langs.addAll(altAnswersByLanguage.keySet());

        for (Iterator it = langs.iterator();it.hasNext();) {
            Language lang = (Language) it.next();
            optionsByLanguage.put(lang, new HashMap(1));

            // The placeholder pair is ("", "") when description is non-null and (null, null) when
            // it is null.
            String str = "";
            if (description == null) {
                str = null;
            }
            textsByLanguage.put(lang, new TextPair(str, str));
        }

        // Collections.unmodifiableMap throws NullPointerException when options is null.
        optionsByLanguage.put(Language.CANONICAL_LANGUAGE, Collections.unmodifiableMap(options));
        if (altAnswersByLanguage != null && !altAnswersByLanguage.isEmpty())
        {
            Language lang;
            // The loop body sits in the for update clause: each language's answer map replaces its
            // placeholder. A canonical key in altAnswersByLanguage would replace the options set
            // just above, and a null value throws.
            for (Iterator it = altAnswersByLanguage.keySet().iterator(); it.hasNext(); optionsByLanguage.put(lang, Collections.unmodifiableMap((Map) altAnswersByLanguage.get(lang))))
                lang = (Language) it.next();

        }

        textsByLanguage.put(Language.CANONICAL_LANGUAGE, new TextPair(description, altText));

        if (altTextsByLanguage != null && !altTextsByLanguage.isEmpty()) {
            // Replaces the placeholder pairs, and also the canonical pair if altTextsByLanguage
            // contains that key.
            textsByLanguage.putAll(altTextsByLanguage);
        }

        this.sortOrder = sortOrder;
        this.optimum = optimum;
    }

    public final String getText(Language language) {

        TextPair tp;
        // Returns null when the resolved language has no pair.
        if ((tp = (TextPair) textsByLanguage.get(resolveLanguage(language))) == null) return null;
        else
            return (tp.first);
    }

    public final String getDescription(Language language) {

        TextPair tp;
        if ((tp = (TextPair) textsByLanguage.get(resolveLanguage(language))) == null) return null;
        else
            return (tp.second);
    }

    public final Map getOptions(Language language) {
        // Returns null for a language with no entry.
        return (Map) optionsByLanguage.get(resolveLanguage(language));
    }

    private Language resolveLanguage(Language language) {

        // this.language must be non-null. For example, if the range language is German, a request
        // for German reads the canonical entry.
        if (this.language.equals(language)) language = Language.CANONICAL_LANGUAGE;
        return language;
    }

    public final boolean hasScaleAnswers() {

        // Checks only the canonical options for SCALE_0 to SCALE_10 and stops at the first match.
        for (int i = 0; i <= 10; i++)
        {
            if (getOptions(Language.CANONICAL_LANGUAGE).containsKey(AnswerCode.scaleFromIndex(i))) {
                return true;
            }
        }

        return false;
    }

    public final String getRefusalText(Language language) {

        Map options;
        // Returns null when the language has no options, and also when its options lack REFUSE.
        if ((options = getOptions(language)) != null)
            return (String) options.get(AnswerCode.REFUSE);
        else
            return null;
    }

    public final Set<Language> getTranslatedLanguages() {

        SortedSet trLangSet;
        (trLangSet = collectLanguages()).remove(Language.CANONICAL_LANGUAGE);
        return trLangSet;
    }

    protected final SortedSet<Language> collectLanguages() {

        SortedSet<Language> langSet;
        (langSet = new TreeSet<Language>()).addAll(optionsByLanguage.keySet());
        langSet.addAll(textsByLanguage.keySet());
        return langSet;
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) return true;
        if (!(obj instanceof AnswerRange3)) return false;

        AnswerRange3 other = (AnswerRange3) obj;
        // Once either range has a key, equality depends on the keys alone.
        if (key != null || other.key != null)
            return key != null && key.equals(other.key);

        // Without keys, sortOrder, optimum and language are dereferenced directly on this object.
        if (!sortOrder.equals(other.sortOrder)) return false;
        if (!optimum.equals(other.optimum)) return false;
        if (!language.equals(other.language)) return false;
        if (!getTranslatedLanguages().equals(other.getTranslatedLanguages())) return false;

        // Walks the canonical language as well as the translated ones, and expects both ranges to
        // hold a TextPair and options for each language.
        for (Iterator it = collectLanguages().iterator(); it.hasNext();)
        {
            Language lang = (Language) it.next();
            Map options = (Map) optionsByLanguage.get(lang);

            TextPair tp = (TextPair) textsByLanguage.get(lang);
            TextPair otherTp = (TextPair) other.textsByLanguage.get(lang);

            // Texts are compared with Messages.equalsCollated rather than String.equals.
            if (!Messages.equalsCollated(tp.first, otherTp.first)) return false;
            if (!Messages.equalsCollated(tp.second, otherTp.second)) return false;

            Map otherOptions;
            // Fails when the other range lacks options for this language or its options differ.
            if ((otherOptions = (Map) other.optionsByLanguage.get(lang)) == null || !options.equals(otherOptions)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // All unkeyed ranges hash to 0, which stays consistent with equals because a keyed range
        // never equals an unkeyed one.
        return key == null ? 0 : key.hashCode();
    }

}
