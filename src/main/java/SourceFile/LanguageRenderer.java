/*
 * Turns language entries into display text. The canonical pseudo-language is shown as a
 * placeholder and null as an empty string.
 */
package SourceFile;

import de.talvano.common.Language;

final class LanguageRenderer implements TextDescriber 
{
	@Override
	public final String describe(Object object)
	{
		if(object == null) return "";
		if(object == Language.CANONICAL_LANGUAGE)
		{
			return "<Bevorzugte Auswertungssprache der Person>";
		}
		return object.toString();
	}
}
