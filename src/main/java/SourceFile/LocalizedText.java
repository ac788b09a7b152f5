/*
 * Holds one text per language around a default language, plus an optional fallback array. unset
 * marks that the default language has no text, and getText then yields nothing. allowEmpty turns
 * missing texts into empty strings. setText keeps unset in step with the default text.
 * getTextOrDefault falls back to the fallback array, and toMap exports the texts with the default
 * one under Language.CANONICAL_LANGUAGE.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LocalizedText
{
	/**
	 * Shared instance with no default text, marked unset.
	 */
	private static LocalizedText	EMPTY;
	private HashMap							texts;
	private Language						defaultLanguage;
	private String							fallback[];
	boolean									unset;
	private boolean							allowEmpty;

	static
	{
		Logger.getLogger(LocalizedText.class);
		EMPTY = new LocalizedText(Language.getDefaultLanguage(), (String) null, false);
		EMPTY.unset = true;
	}

	public LocalizedText(Language defLang, String fallback[], boolean unset)
	{
		defaultLanguage = defLang;
		this.fallback = fallback;
		allowEmpty = false;
		texts = new HashMap();
		this.unset = true;
	}

	public LocalizedText(Language defaultLanguage2, String defaultText, boolean allowEmpty)
	{
		defaultLanguage = defaultLanguage2;
		this.allowEmpty = allowEmpty;
		texts = new HashMap();
		setText(defaultLanguage2, defaultText);
	}

	public LocalizedText(Language language, String text, String fallback[], boolean unset)
	{
		defaultLanguage = language;
		this.fallback = fallback;
		allowEmpty = true;
		texts = new HashMap();
		texts.put(language, text);
	}

	/**
	 * Uses the given map itself, and moves an entry under Language.CANONICAL_LANGUAGE to the given
	 * language. unset keeps its default, false.
	 */
	public LocalizedText(Language language, HashMap hashmap, boolean allowEmpty)
	{
		defaultLanguage = language;
		texts = hashmap;
		if (hashmap.containsKey(Language.CANONICAL_LANGUAGE)) hashmap.put(language,
				hashmap.remove(Language.CANONICAL_LANGUAGE));
		this.allowEmpty = allowEmpty;
	}

	public final boolean isCanonical()
	{
		return !unset;
	}

	/**
	 * The old default text moves to the new language's key, replacing any text stored there; unset
	 * is left as it was.
	 */
	public final void setDefaultLanguage(Language language)
	{
		String s = (String) texts.get(defaultLanguage);
		texts.remove(defaultLanguage);
		texts.put(language, s);
		defaultLanguage = language;
	}

	/**
	 * Blank texts are stored as null; only a text for the default language changes unset.
	 */
	public final void setText(Language language, String text)
	{
		if (Stuff.isBlank(text)) text = null;
		if (language.equals(defaultLanguage)) unset = text == null;
		texts.put(language, text);
	}

	/**
	 * While unset, every language gives null, or "" when allowEmpty is set.
	 */
	public final String getText(Language language)
	{
		String s;
		if (unset) s = null; else
			s = (String) texts.get(language);
		if (s == null && allowEmpty) return "";
		return s;
	}

	/**
	 * Uses the fallback array when the default text is unset or this language has no text;
	 * otherwise defers to getText.
	 */
	public final String getTextOrDefault(Language language)
	{
		String s = (String) texts.get(language);
		if (unset || s == null) return getFallbackText(language);
		return getText(language);
	}

	/**
	 * Works on a copy of the map, so this object stays as it was; a null defaultText keeps the
	 * current default text.
	 */
	public final LocalizedText withDefault(String defaultText)
	{
		HashMap hashmap = new HashMap(texts);
		if (defaultText != null) hashmap.put(defaultLanguage, defaultText);
		LocalizedText res = new LocalizedText(defaultLanguage, hashmap, allowEmpty);
		res.unset = unset ;
		return res;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		LocalizedText localizedtext = (LocalizedText) obj;
		if (unset != localizedtext.unset) return false;
		if (allowEmpty != localizedtext.allowEmpty) return false;
		if (!Arrays.equals(fallback, localizedtext.fallback)) return false;
		if (!defaultLanguage.equals(localizedtext.defaultLanguage)) return false;
		return texts.equals(localizedtext.texts);
	}

	@Override
	public int hashCode()
	{
		int hashmapHash = texts.hashCode();
		int i = (hashmapHash * 31 + defaultLanguage.hashCode()) * 31 + (fallback == null ? 0 : Arrays.hashCode(fallback));
		i = i * 31 + (unset ? 1 : 0);
		i = i * 31 + (allowEmpty ? 1 : 0);
		return i;
	}

	/** True when the default language holds a text (a number question keeps its format here). */
	public final boolean hasFormat()
	{
		return !Stuff.isBlank((String) texts.get(defaultLanguage));
	}

	/**
	 * Nothing counts as missing while the default text is unset or blank, or for a language
	 * Messages supports when a fallback exists.
	 */
	public final boolean isMissing(Language language)
	{
		if (unset) return false;
		if (Stuff.isBlank((String) texts.get(defaultLanguage))) return false;
		if (Messages.isLanguageSupported(language) && fallback != null) return false;
		return Stuff.isBlank((String) texts.get(language));
	}

	/**
	 * The default text goes under Language.CANONICAL_LANGUAGE, not under its own language.
	 * Requested languages with no entry get "", and with allowEmpty, null texts become "".
	 */
	public final Map toMap(List languages)
	{
		HashSet languageMissing = new HashSet(languages);
		String defaultText = (String) texts.get(defaultLanguage);
		if (allowEmpty) defaultText = Stuff.nullToEmpty(defaultText);
		java.util.HashMap texts2 = new HashMap();
		texts2.put(Language.CANONICAL_LANGUAGE, defaultText);
		for (Iterator i = texts.entrySet().iterator(); i.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			Language language = (Language) entry.getKey();
			languageMissing.remove(language);
			if (!language.equals(defaultLanguage))
			{
				String langText = (String) entry.getValue();
				if (allowEmpty) langText = Stuff.nullToEmpty(langText);
				texts2.put(language, langText);
			}
		}

		for (Iterator iterator = languageMissing.iterator(); iterator.hasNext();)
		{
			Language missing = (Language) iterator.next();
			texts2.put(missing, "");
		}

		return texts2;
	}


	private String getFallbackText(Language language)
	{
		return Stuff.selectForLanguage(language, fallback);
	}
}
