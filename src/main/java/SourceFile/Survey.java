/*
 * Holds the questionnaire's page elements in order, its answer tally, its titles and its flags.
 * getEnclosingPages walks backwards from an element to collect the headings it sits under.
 */
package SourceFile;

import java.util.Collections;
import java.util.Vector;

/** 
 * Fragebogen, enthält die Seitenelemente.
 */
public final class Survey
{
	public Vector pages = new Vector();
	public DataSet tally = new DataSet();
	public String title = "";
	public String subtitle = "";
	public boolean randomized;
	public String language = "";
	public String sectionTitle;
	public int pageCount;

	/**
	 * Liefert die Überschriften (Ebene 1 und die nächste Ebene 2), unter denen
	 * dieses PageElement steht.
	 *
	 * @param element
	 * @return Vector
	 */
	public final Vector getEnclosingPages(PageElement element)
	{
		Vector result = new Vector();
		int index = pages.indexOf(element);
		// An element that is not in pages yields an empty vector.
		if(index >= 0)
		{
			boolean addedSubheading = false;
			// Scanning backwards, the nearest level-2 heading is kept and later ones are skipped,
			// and the first level-1 heading ends the scan. Reversing the result then gives
			// outer-first order, for example [level 1, level 2].
			for(int i = index - 1; i >= 0; i--)
			{
				PageElement pe1 = (PageElement)pages.get(i);
				if(pe1 instanceof TextBlock)
				{
					TextBlock head = (TextBlock)pe1;
					if(head.level == 1)
					{
						result.add(head);
						break;
					}
					else if(head.level == 2 && !addedSubheading)
					{
						result.add(head);
						addedSubheading = true;
					}
				}
			}
		}
		Collections.reverse(result);
		return result;
	}
}
