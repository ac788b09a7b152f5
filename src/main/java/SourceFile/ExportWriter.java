/*
 * Base for export formats that supply escaping, quoting and a title; render escapes, then
 * normalizes, and can replace each line break with a space.
 */
package SourceFile;

import de.talvano.common.Stuff;

abstract class ExportWriter
{
	protected abstract String escape(String str);
	protected abstract String quote(String str);

	protected abstract String getTitle();

	protected final String render(String str, boolean shorten)
	{
		String enc = TextFormat.normalize(escape(str));
		if (shorten)
			return flatten(enc);
		else
			return enc;
	}

	static String flatten(String str)
	{
		return Stuff.replace(Stuff.replace(str, "\n", " "), "\r", " ");
	}
}
