/*
 * Value formatter that escapes text with Stuff.escape, puts quoted values in double quotes and
 * names the double quote as qualifier in its title.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class QuotedFormatter extends SafeTextBase
{
	@Override
	protected final String escape (final String s)
	{
		return Stuff.escape (s);
	}

	@Override
	protected final String quote (final String s)
	{
		return "\"" + this.render (s, true) + "\"";
	}

	@Override
	protected final String getTitle ()
	{
		return "/QUALIFIER = '\"'";
	}
}
