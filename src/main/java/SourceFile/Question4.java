/*
 * Holds one survey question: its text, style code, option labels, option values, and display and
 * chart settings. setValues sets the numeric flag from the values, and getChartSettings depends on
 * that flag. getDescription and getOptionLabels build legend text from the style, the options and
 * the slider labels. indexOfValue maps an answer value to an option position. The style and
 * optimum setters reject any code outside a fixed set.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/** 
 * Der Fragetext (text) und die zugehörigen zulässigen Antworten (Optionen).
 */
public final class Question4
	extends PageElement
{
	/** Der Fragetext				 */
	public String text;
	/** Fragentyp					 */
	public int style;
	/** Antworten					 */
	public String[] options;
	/** Antwort-Werte				 */
	public Vector values;
	public double weight;
	public float lowerBound;
	public float upperBound;
	/**
	 * The default of 45 is not among the codes that setOptimum accepts, which are 42, 43 and 44.
	 */
	public int optimum = 45;
	/** Sind die Antwort-Werte streng aufsteigend?	 */
	public boolean numeric;
	public boolean required;
	/** Bei SLIDER: Linke Skalierungsbeschriftung	 */
	public String lowLabel;
	/** Bei SLIDER: Rechte Skalierungsbeschriftung	 */
	public String highLabel;
	/** Nur bei numerischen Fragen geliefert */
	public PValue chartSettings;
	public int displayOrder;
	public int groupIndex;
	/** Index der Antwort im AnswerSet */
	public int index;
	public float labelWidth;
	public float labelHeight;

	/** Marks the question as one that must be answered (its data has an explicit reject code). */
	public final void makeRequired()
	{
		required = true;
	}

	public final void setStyle(int style)
	{
		if(style == 1
			|| style == 2
			|| style == 3
			|| style == 4)
		{
			this.style = style;
		}
		else
		{
			throw new IllegalArgumentException("argument must be one of the style constants defined in Question");
		}
	}

	/**
	 * Each element must be a String, or the cast throws ClassCastException. The elements are
	 * copied into a new String array.
	 */
	public final void setOptions(Object[] optionObjects)
	{
		String[] result = new String[optionObjects.length];
		for(int i = 0; i < optionObjects.length; i++)
		{
			result[i] = (String)optionObjects[i];
		}
		options = result;
	}

	public final void setValues(Integer[] values0)
	{
		values = new Vector(values0.length);
		values.addAll(Arrays.asList(values0));
		// determine whether question is numeric
		boolean numeric = true;
		// Starting at Integer.MIN_VALUE lets any first value pass, except MIN_VALUE itself, which
		// fails the strict test and clears the flag.
		int lastValue = Integer.MIN_VALUE;
		Iterator iter = values.iterator();
		while(iter.hasNext())
		{
			// Values 1, 2, 5 keep the flag true. With 1, 3, 3 the loop stops at the second 3 and
			// sets it false.
			Integer value = (Integer)iter.next();
			if(value.intValue() > lastValue)
			{
				lastValue = value.intValue();
			}
			else
			{
				numeric = false;
				break;
			}
		}
		// An empty array leaves the loop with the flag still true, so the length check is what
		// makes numeric false.
		this.numeric = values0.length > 0 && numeric;
	}

	public final void setOptimum(int optimum)
	{
		if(optimum == 42
			|| optimum == 44
			|| optimum == 43)
		{
			this.optimum = optimum;
		}
		else
		{
			throw new IllegalArgumentException("optimum must be one of OPTIMUM_LEFT, OPTIMUM_RIGHT, OPTIMUM_CENTER");
		}
	}

	public final String getHtmlText(int breakWidth)
	{
		String htmlText = text;
		if(breakWidth > 0)
		{
			htmlText = Stuff.breakLines(htmlText, breakWidth);
		}
		htmlText = TextFormat.formatHtml(htmlText);
		// The tag letters may be in either case: <Br/> and <BR/> both become <br>.
		htmlText = htmlText.replaceAll("<[Bb][Rr]/>", "<br>");
		return htmlText;
	}

	public final String getDescription()
	{
		StringBuffer desc = new StringBuffer();
		// Style 2 with a low label names only the two end points: the first option equals lowLabel
		// and the last equals highLabel. The options must not be empty here, or options[0] throws.
		if(style == 2 && lowLabel != null)
		{
			desc.append(options[0]);
			desc.append(" = ");
			desc.append(lowLabel);
			desc.append("<br/>");
			desc.append(options[options.length-1]);
			desc.append(" = ");
			desc.append(highLabel);
		}
		else
		{
			// Style 1 gives a range from the first to the last option. The other styles list
			// "label = option" pairs separated by <br/>, with none after the last pair.
			if(style == 1)
			{
				desc.append("Bereich: ");
				desc.append(options[0]);
				desc.append(" bis ");
				desc.append(options[options.length - 1]);
			}
			else
			{
				String[] labels = getOptionLabels();
				for(int i = 0; i < labels.length; i++)
				{
					desc.append(labels[i]);
					desc.append(" = ");
					desc.append(options[i]);
					if(i < labels.length - 1)
					{
						desc.append("<br/>");
					}
				}
			}
		}
		return desc.toString();
	}

	public final String[] getOptionLabels()
	{
		if(style == 1)
		{
			return options;
		}
		else if(style == 2 && lowLabel != null)
		{
			String[] labels = new String[options.length];
			// Labels count from 1, so three options give "1", "2", "3".
			for(int x = 1; x <= options.length; x++)
			{
				labels[x-1] = ""+x;
			}
			return labels;
		}
		else
		{
			return (String[])Stuff.createNumberLabels(options.length).toArray(new String[options.length]);
		}
	}

	public final PValue getChartSettings()
	{
		// Stays null unless setValues found strictly rising values.
		return numeric ? chartSettings : null;
	}

	public final int indexOfValue(Integer value)
	{
		for(int index = 0; index < options.length; index++)
		{
			// Compares each option text with the value's decimal string, so the value 3 finds an
			// option that compares equal to "3". Returns -1 when no option matches.
			if(Messages.equalsCollated(options[index], String.valueOf(value)))
			{
				return index;
			}
		}
		return -1;
	}
}
