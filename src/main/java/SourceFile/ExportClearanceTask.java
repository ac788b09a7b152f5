/*
 * Runs a ConsistencyCheck over each course and lecturer pair in the target list and groups the
 * pairs by the questions that the check reports issues for. The question vector is built once from
 * items through a German-language list source and handed to the check for every pair. itemsByKey
 * is rebuilt on each run, and items is emptied at the end.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ExportClearanceTask extends ActionBase
{
	public HashMap itemsByKey = new HashMap();

	public List items = new ArrayList ();

	private ConsistencyCheck exporter;

	public ExportClearanceTask (ConsistencyCheck check)
	{
		this.exporter = check;
	}

	@Override
	public final Object getTarget ()
	{
		return (List) this.target;
	}

	@Override
	public final String getCommandName ()
	{
		return null;
	}

	@Override
	public final void execute ()
	{
		// Cleared first, so the map reflects only this run.
		this.itemsByKey.clear ();
		FixedListSource fixedListSource;
		Vector questions = (fixedListSource = new FixedListSource (new ExportFilter (false, (Person) null),
				this.items, false, Language.getLanguage ("de"))).build ();
		List pairs = (List) this.target;
		for (int i = 0; i < pairs.size (); i++) {
			fireProgress (i, pairs.size (), "Prüfe Export-Unbedenklichkeit",
					"Prüfe Export-Unbedenklichkeit");
			CourseLecturerPair pair = (CourseLecturerPair) pairs.get (i);
			this.exporter.check (pair);
			(this.exporter).cachedQuestions = questions;
			this.exporter.execute ();
			final ConsistencyCheck check;
			Iterator iterator = (check = this.exporter).issues.iterator ();
			while (iterator.hasNext ()) {
				final ItemKey issue = (ItemKey) iterator.next ();
				HashSet hashSet;
				// Issues for the same question share one set, and the set holds each pair only
				// once even when it has several issues.
				if ((hashSet = (HashSet) this.itemsByKey.get (issue.question)) == null) {
					this.itemsByKey.put (issue.question, hashSet = new HashSet ());
				}
				hashSet.add (pair);
			}
		}
		this.items.clear ();
	}

	@Override
	public final String getName ()
	{
		final ConsistencyCheck check;
		return (check = this.exporter).name;
	}

	@Override
	public final BackgroundTask getSecondaryAction ()
	{
		return this.exporter;
	}

	@Override
	public final int progressDialogLevel ()
	{
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	public final List getItems ()
	{
		return (List) this.target;
	}

	@Override
	public final String format2 (final Object o)
	{
		return null;
	}
}
