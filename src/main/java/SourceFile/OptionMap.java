package SourceFile;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/** <b>Eine Klasse, die die Optionen von {@link SourceFile.ClientInfo ClientInfo}</b>
 * verwaltet.
 * <p>
 * Die eigentlichen Optionen lauten zum Beispiel "OE=t", die "=" stellt das
 * Paar "var=value" dar, die Pairs sind durch "§" getrennt. In der OptionMap
 * finden sich die Inhalte dann nach der Aufteilung wieder.
 */

public final class OptionMap
{
	public HashMap entries;
	public OptionMap(String val)
	{
		entries = new HashMap();
		StringTokenizer options = new StringTokenizer(val, "§");
		while(options.hasMoreTokens())
		{
			String option = options.nextToken();
			StringTokenizer entry = new StringTokenizer(option, "=");
			String var, value;
			try
			{
				var = entry.nextToken();
				value = entry.nextToken();
			}
			catch(NoSuchElementException e)
			{
				return;
			}
			entries.put(var, value);
		}
	}

	public final int getInt(String key)
	{
		String val = get(key);
		if(val == null) return -1;
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public final String get(String key)
	{
		return (String)entries.get(key);
	}

    public final boolean hasAdFlag(Feature key)
   {
      return entries.containsKey("AD" + key.code);
   }
}
