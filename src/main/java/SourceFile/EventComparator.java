/*
 * Orders EventRecords by category, then by title, both compared with Messages.compareLocalized;
 * the stored SummaryPage is never used in compare.
 */
package SourceFile;

import java.util.Comparator;

final class EventComparator implements Comparator
{
	private SummaryPage page;

	EventComparator( SummaryPage summaryPage )
	{
		page = summaryPage;
	}

	@Override
	public final int compare( Object obj1, Object obj2 )
	{
		EventRecord event1 = (EventRecord) obj1;
		EventRecord event2 = (EventRecord) obj2;
		int result;
		if( ( result = Messages.compareLocalized( event1.category, event2.category ) ) == 0 )
		{
			result = Messages.compareLocalized( event1.title, event2.title );
		}
		return result;
	}
}
