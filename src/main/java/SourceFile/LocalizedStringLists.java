/*
 * Holds, per language, a list of strings that line up by position, with one current language whose
 * list is canonical. reorder keeps the other languages aligned when the canonical list is
 * permuted, shortened or lengthened, by moving, dropping or inserting blank entries at the same
 * positions. switchLanguage changes which list is canonical. toMap exports all lists at the
 * canonical length for a set of requested languages.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LocalizedStringLists
{
	/**
	 * Maps Language to a List of String; the entry under language is the canonical list.
	 */
	HashMap lists;
	Language language;

	static
	{
		Logger.getLogger(LocalizedStringLists.class);
	}

	public LocalizedStringLists(Language language2, List list)
	{
		language = language2;
		lists = new HashMap();
		lists.put(language2, list);
	}

	private LocalizedStringLists(Language newLanguage, HashMap newLists)
	{
		language = newLanguage;
		lists = newLists;
	}

	/**
	 * Assumes a list already exists for the current language, which both constructors and
	 * switchLanguage ensure.
	 */
	public final void add2(String iln)
	{
		((List) lists.get(language)).add(iln);
	}

	/**
	 * Each list is copied into a new ArrayList, so the copy can be edited without touching this
	 * object; the strings themselves are shared.
	 */
	public final LocalizedStringLists copy()
	{
		HashMap listsNew = new HashMap(lists.size());
		for (Iterator iterator = lists.entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			List list = (List) entry.getValue();
			listsNew.put(entry.getKey(), new ArrayList(list));
		}

		return new LocalizedStringLists(language, listsNew);
	}

	public final List getList()
	{
		return getListFor(language);
	}

	/**
	 * A language with no list gets an empty one, stored so later calls return the same object.
	 */
	public final List getListFor(Language language2)
	{
		List list = (List) lists.get(language2);
		if (list == null)
		{
			list = new ArrayList();
			lists.put(language2, list);
		}
		return list;
	}

	/**
	 * Replaces the canonical list and adjusts the lists of the other languages to a reordering, a removal or an
	 * insertion of entries.
	 */
	public final void reorder(List newList)
	{
		// First case: the new list is the old one permuted or with entries removed.
		List oldListCanonical = getList();
		if (oldListCanonical.size() >= newList.size() && oldListCanonical.containsAll(newList))
		{
			if (oldListCanonical.size() == newList.size())
			{
				// idx[newPosition] = oldPosition. Example: old [a,b,c], new [c,a,b] gives idx
				// [2,0,1], so another language's [x,y,z] becomes [z,x,y].
				int idx[] = new int[newList.size()];
				int nOldList = oldListCanonical.size();
				for (int i = 0; i < nOldList; i++)
				{
					String option = (String) oldListCanonical.get(i);
					int idxNew = newList.indexOf(option);
					idx[idxNew] = i;
				}

				for (Iterator iterator = lists.entrySet().iterator(); iterator.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
					Language entryLanguage = (Language) entry.getKey();
					if (!entryLanguage.equals(language))
					{
						List l = (List) entry.getValue();
						while (idx.length > l.size()) l.add("");
						List reordered = new ArrayList(idx.length);
						int ai[];
						int k1 = (ai = idx).length;
						for (int l1 = 0; l1 < k1; l1++)
						{
							int oldIndex = ai[l1];
							reordered.add(l.get(oldIndex));
						}

						entry.setValue(reordered);
					}
				}

			} else
			{
				// Removed positions are collected from the end backwards, so they are in
				// descending order. Example: old [a,b,c,d], new [a,c] gives idx [3,1]; [w,x,y,z]
				// loses 3 then 1 and becomes [w,y] without earlier removals shifting later ones.
				List toRemove = new ArrayList(oldListCanonical);
				toRemove.removeAll(newList);
				int idx[] = new int[toRemove.size()];
				int pos = 0;
				for (int i = oldListCanonical.size() - 1; i >= 0; i--)
				{
					String option = (String) oldListCanonical.get(i);
					if (toRemove.contains(option)) idx[pos++] = i;
				}

				for (Iterator iterator = lists.entrySet().iterator(); iterator.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
					Language language = (Language) entry.getKey();
					if (!language.equals(this.language))
					{
						List listForLanguage = (List) entry.getValue();
						int ai1[];
						int l1 = (ai1 = idx).length;
						for (int j1 = 0; j1 < l1; j1++)
						{
							int index = ai1[j1];
							// Lists too short to hold a position just skip it.
							if (listForLanguage.size() > index) listForLanguage.remove(index);
						}

					}
				}

			}
		} else
		if (oldListCanonical.size() < newList.size() && newList.containsAll(oldListCanonical))
		{
			// Walks both lists in step; where the new entry does not match the old one (compared
			// with Messages.equalsCollated), the old position is recorded as an insertion point.
			// Example: old [a,b], new [a,x,b] records position 1. Entries added after the last old
			// one are not recorded here; toMap pads them later.
			int pos = 0;
			int added = 0;
			java.util.List addListCanonical = new ArrayList();
			while (pos < oldListCanonical.size())
			{
				String oldOption = (String) oldListCanonical.get(pos);
				String newOption = (String) newList.get(pos + added);
				if (Messages.equalsCollated(oldOption, newOption))
				{
					pos++;
					continue;
				}
				addListCanonical.add(Integer.valueOf(pos));
				added++;
			}

			// Inserting at the highest position first keeps the lower recorded positions valid.
			Collections.reverse(addListCanonical);
			for (Iterator iterator = lists.entrySet().iterator(); iterator.hasNext();)
			{
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
				Language entryLanguage = (Language) entry.getKey();
				if (!entryLanguage.equals(language))
				{
					List l = (List) entry.getValue();
					while (oldListCanonical.size() > l.size()) l.add("");
					for (Iterator positionIt = addListCanonical.iterator(); positionIt.hasNext();)
					{
						Integer value = (Integer) positionIt.next();
						((List) entry.getValue()).add(value.intValue(), "");
					}

				}
			}

		}
		// In every case, the given list object itself becomes the canonical list, not a copy.
		lists.put(language, newList);
	}

	public final int size2()
	{
		return ((List) lists.get(language)).size();
	}

	public final int size()
	{
		return size2();
	}

	public final int getCount()
	{
		return size2();
	}

	/**
	 * Makes the given language the one whose list is the canonical one.
	 */
	public final void switchLanguage(Language newLanguage)
	{
		// Creates the list for the new language first, so add2 and size2 find one afterwards.
		getListFor(newLanguage);
		language = newLanguage;
	}

	/**
	 * Whether an entry of the canonical list has no text in the given language.
	 */
	public final boolean missingFor(Language other)
	{
		// Blank canonical entries are skipped. Any other entry counts as missing when the other
		// language has no list, a shorter list or a blank text at that index.
		List canonical = getList();
		List list = (List) lists.get(other);
		for (int i = 0; i < canonical.size(); i++)
		{
			if (Stuff.isBlank((String) canonical.get(i)))
			{
				continue;
			}
			if (list == null || i >= list.size() || Stuff.isBlank((String) list.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The canonical list itself goes under Language.CANONICAL_LANGUAGE when addDefaultKey is set,
	 * not under its own language. Every other stored list is trimmed or blank-padded in place to
	 * the canonical length, and requested languages without a list get all-blank lists.
	 */
	public final Map toMap(List languages, boolean addDefaultKey)
	{
		HashSet languageMissing = new HashSet(languages);
		List listCanonical = (List) lists.get(language);
		HashMap texts = new HashMap();
		if (addDefaultKey) texts.put(Language.CANONICAL_LANGUAGE, listCanonical);
		int itemCount = listCanonical.size();
		for (Iterator iterator = lists.entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			Language entryLanguage = (Language) entry.getKey();
			languageMissing.remove(entryLanguage);
			if (!entryLanguage.equals(language))
			{
				List l = (List) entry.getValue();
				texts.put(entryLanguage, resize(l, itemCount));
			}
		}

		for (Iterator iterator = languageMissing.iterator(); iterator.hasNext();)
		{
			Language missingLanguage = (Language) iterator.next();
			texts.put(missingLanguage, resize(new ArrayList(), itemCount));
		}

		return texts;
	}


	/**
	 * Changes the given list in place and returns it.
	 */
	private static List resize(List list, int n)
	{
		while (list.size() < n) list.add("");
		while (list.size() > n) list.remove(list.size() - 1);
		return list;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		LocalizedStringLists localizedstringlists = (LocalizedStringLists) obj;
		if (!language.equals(localizedstringlists.language)) return false;
		return lists.equals(localizedstringlists.lists);
	}

	@Override
	public int hashCode()
	{
		int i = lists.hashCode();
		i = i * 31 + language.hashCode();
		return i;
	}
}
