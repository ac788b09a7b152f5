/*
 * Supplies German as the fallback locale that applyLocale uses when no candidate language was
 * found.
 */
package SourceFile;

import java.util.Locale;

public final class DefaultLocale
{
	static
	{
		Locale[] locales = new Locale[] {Locale.GERMAN, Locale.ENGLISH};
		String[] labels  = new String[] {"Deutsch", "Englisch"};
	}

	public static Locale defaultLocale()
	{
		return (Locale.GERMAN);
	}
}
