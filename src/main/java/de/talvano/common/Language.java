/*
 * Wraps a Locale that holds only a language code, plus one extra instance, CANONICAL_LANGUAGE,
 * which has no locale and stands for text not tied to any language. getLanguage hands out one
 * cached instance per ISO code and rejects codes the JDK does not list, while getAllAvailable
 * builds fresh instances; equals and hashCode compare only the locale, so both kinds match each
 * other. Sorting puts the canonical entry first, then the codes in priorityCodes in their list
 * order, then the rest by localized display name. Static helpers convert between comma-separated
 * code strings and lists, and pick cycling colors by index.
 */
package de.talvano.common;

import SourceFile.AppException;
import SourceFile.Messages;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

/**
 * This class is an enum-like construct for java.util.Locales of type Language.
 * The main differences to normal enums are:
 * - The enum list of valid 'enum' entries is dependent from the underlying system
 * - The enum may be extended in future version of the java packages
 */
public class Language implements Serializable, Comparable {
	private static final long serialVersionUID = -4818376555863812603L;

	public static final int MAX_NUM_LANGUAGES = 10;

	/**
	 * The only instance with a null locale; compareTo recognizes it by identity, and its code is
	 * "--".
	 */
	public static final Language CANONICAL_LANGUAGE = new Language();

	private static final Color[] colors = {
			Color.WHITE, new Color(220, 250, 255), new Color(255, 250, 220),
			new Color(220, 250, 220), new Color(250, 220, 255), new Color(220, 220, 255),
			new Color(220, 220, 220)
	};

	/**
	 * These codes are skipped by getAllAvailable but still accepted by getLanguage.
	 */
	@NonNls
	private static final List excludedCodes = Arrays.asList("in", "iw", "ji");


	@NonNls
	private static final List priorityCodes = Arrays.asList("da", "de", "el", "en", "es",
			"fi", "fr", "it", "lb", "nl", "no", "pl", "pt", "ru", "sv", "tr");

	private static final HashMap cache = new HashMap();

	/**
	 * Synchronized because it checks and fills the shared cache. "--" returns the canonical
	 * instance, so codes written by twoLetterCodesString read back unchanged. An unlisted code
	 * throws AppException and is not cached.
	 */
	public static synchronized Language getLanguage(String lang) {
		if (lang == null) {
			return CANONICAL_LANGUAGE;
		}
		if (lang.equals(CANONICAL_LANGUAGE.getTwoLetterCode())) {
			return CANONICAL_LANGUAGE;
		}
		if (!cache.containsKey(lang)) {
			List languages = Arrays.asList(Locale.getISOLanguages());
			if (languages.contains(lang)) {
				cache.put(lang, new Language(lang));
			} else {
				throw new AppException("unknown ISO language " + lang);
			}
		}
		return (Language) cache.get(lang);
	}

	private Locale locale;

	private Language() {
	}

	/**
	 * @return The default language of the system
	 */
	public static Language getDefaultLanguage() {
		return getLanguage(Messages.getDefaultLocale());
	}

	/**
	 * A null locale throws NullPointerException here rather than returning the canonical language.
	 */
	public static synchronized Language getLanguage(Locale locale) {
		return getLanguage(locale.getLanguage());
	}

	private Language(String lang) {
		locale = new Locale(lang);
	}

	public static Map buildCanonicalLanguageMap(Object value) {
		HashMap result = new HashMap();
		result.put(CANONICAL_LANGUAGE, value);
		return result;
	}

	public static Map buildCanonicalLanguageMap(List values) {
		HashMap result = new HashMap();
		result.put(CANONICAL_LANGUAGE, values);
		return result;
	}

	public static String buildLanguageEnumString(Collection languages) {
		return Stuff.formatEnumeration(new ArrayList(languages), 0, "{0}", ", ",
				Messages.getDefaultMessage("generic.enum.seperator.and", new Object[0]), true);

	}

	public static List createLanguageList(String languageCodes) {
		List languages = new ArrayList();
		if (!languageCodes.isEmpty()) {
			// Codes are not trimmed, so "de, en" passes " en" to getLanguage, which throws. An
			// empty string yields an empty list, and null throws NullPointerException.
			String codes[] = languageCodes.split(",");
			for (String languageCode : codes) {
				languages.add(Language.getLanguage(languageCode));
			}
		}
		return languages;
	}

	/**
	 * Compares the text against every available language's display name as written in inLang. It
	 * returns the first match in sorted order, or defaultLang when nothing matches or the text is
	 * blank.
	 */
	public static Language parseLanguage(String langToParse, Language defaultLang, Language inLang) {
		if (Stuff.isNullOrEmpty(langToParse, true)) {
			return defaultLang;
		}
		// match against the display names in the given language
		for (Language language : (List<Language>) getAllAvailable()) {
			if (Messages.equalsInLanguage(inLang, langToParse, language.getDisplayName(inLang.getLocale()))) {
				return language;
			}
		}
		return defaultLang;
	}


	public String getDisplayName() {
		if (locale == null) {
			// special value for non-specific translatable text
			return "Hauptsprache";
		} else {
			return locale.getDisplayName(Messages.getDefaultLocale());
		}
	}

	/**
	 * The canonical instance ignores inLocale and always returns its fixed name.
	 */
	public String getDisplayName(Locale inLocale) {
		if (locale == null) {
			// special value for non-specific translatable text
			return "Hauptsprache";
		} else {
			return locale.getDisplayName(inLocale);
		}
	}


	public String toString() {
		return this.getDisplayName();
	}

	public String getTwoLetterCode() {
		if (locale == null) {
			// special value for non-specific translatable text
			return "--";
		} else {
			return locale.getLanguage();
		}
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Language l = (Language) o;

		if (locale != null ? !locale.equals(l.locale) : l.locale != null) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		return locale != null ? locale.hashCode() : 0;
	}


	/**
	 * Priority languages sort by their position in the list. For example, de (index 1) against en
	 * (index 3) gives -2, so de comes first, and any priority code precedes any code that is not
	 * in the list.
	 */
	public int compareTo(Language that) {
		if (this == that) {
			return 0;
		}
		if (that == CANONICAL_LANGUAGE) {
			return 1;
		}

		if (this == CANONICAL_LANGUAGE) {
			return -1;
		}

		String thisLanguage = this.locale.getLanguage();
		int thisPriority = priorityCodes.indexOf(thisLanguage);
		String thatLanguage = that.locale.getLanguage();
		int thatPriority = priorityCodes.indexOf(thatLanguage);

		if (thisPriority >= 0 && thatPriority >= 0) {
			return thisPriority - thatPriority;
		}
		if (thisPriority >= 0 && thatPriority < 0) {
			return -1;
		}
		if (thisPriority < 0 && thatPriority >= 0) {
			return 1;
		}

		// just compare the names
		return Messages.compareLocalized(getDisplayName(), that.getDisplayName());
	}


	public static List getAllAvailable() {
		return Language.getAllAvailable(null);
	}

	/**
	 * A new sorted list on each call; the excluded codes and any language equal to notInThisList
	 * are left out.
	 */
	public static List getAllAvailable(Language notInThisList) {
		List languages = new ArrayList();
		String[] isoLanguages = Locale.getISOLanguages();
		for (String isoLanguage : isoLanguages) {
			if (!excludedCodes.contains(isoLanguage)) {
				Language language = new Language(isoLanguage);
				if (notInThisList == null || !language.equals(notInThisList)) {
					languages.add(language);
				}
			}
		}
		Collections.sort(languages);
		return languages;
	}

	public Locale getLocale() {
		return locale;
	}

	public static Color getColor(int index) {
		// The index must not be negative, since a negative remainder is not a valid array index.
		// Index 7 wraps back to white.
		return colors[index%colors.length];
	}

	/**
	 * Joins codes with commas and no spaces, for example [de, en] gives "de,en". This is the
	 * format createLanguageList reads back.
	 */
	public static String twoLetterCodesString(Collection languages) {
		if (languages.isEmpty()) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		String sep = "";
		for (Object language : languages) {
			result.append(sep);
			sep = ",";
			result.append(((Language) language).getTwoLetterCode());
		}
		return result.toString();
	}

	@Override
	public int compareTo(Object o) {
		return compareTo((Language) o);
	}
}
