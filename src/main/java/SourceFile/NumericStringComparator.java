/*
 * Orders strings by their int value instead of as text: "9" comes before "10". A string that
 * doesn't parse, including null, counts as Integer.MAX_VALUE, so such strings sort last and tie
 * with each other and with "2147483647".
 */
package SourceFile;

import java.util.Comparator;

final class NumericStringComparator
	implements Comparator
{

	private static int compareNumeric(String str, String str1)
	{
		int val;
		int val1;
		try
		{
			val = Integer.parseInt(str);
		}
		catch (NumberFormatException e)
		{
			val = Integer.MAX_VALUE;
		}
		try
		{
			val1 = Integer.parseInt(str1);
		}
		catch (NumberFormatException e)
		{
			val1 = Integer.MAX_VALUE;
		}
		return (val < val1) ? -1 : ((val == val1) ? 0 : 1);
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		return compareNumeric((String)o1, (String)o2);
	}
}
