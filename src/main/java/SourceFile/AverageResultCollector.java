package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Collects one entry per accepted course/person like {@link SortedResultCollector}, but compares
 * each indicator group with the courses of the collected entries instead of the whole evaluation:
 * the comparison measure of a group is built over the courses of all entries that have it, without
 * the entry's own course when excludeSelf is set.
 */
public class AverageResultCollector extends FilteredResultCollector
{

    private final boolean excludeSelf;

    private final boolean ascending;

    private final Comparator comparator;

    private final ArrayList results = new ArrayList();

    public AverageResultCollector( int minRank, int maxRank, List filters, boolean excludeSelf,
            boolean ascending, Comparator comp )
    {
        super( filters, minRank, maxRank, ascending );
        this.excludeSelf = excludeSelf;
        this.ascending = ascending;
        this.comparator = comp;
    }

    @Override
    public final void visit( QuestionnaireRow row )
    {
    }

    @Override
    public final void finish()
    {
        if( currentCourse == null )
            return;
        AverageResultEntry e = new AverageResultEntry( currentCourse, currentPerson, new HashMap(), ascending );
        for( Iterator it = filters.iterator(); it.hasNext(); )
        {
            ElementGroup group = (ElementGroup) it.next();
            if( group.nodeOf( currentCourse ) != null )
                e.addElement( group );
        }
        // Entries equal to one already collected, and entries with no applicable indicator, are
        // skipped.
        if( !results.contains( e ) && !e.elements.isEmpty() )
            results.add( e );
    }

    /**
     * Builds the comparison measures over the collected courses, then sorts the entries in place
     * (natural order with a null comparator) and returns them.
     */
    @Override
    public final ArrayList getResults()
    {
        for( Iterator it = results.iterator(); it.hasNext(); )
        {
            AverageResultEntry entry = (AverageResultEntry) it.next();
            for( Iterator groups = entry.elements.iterator(); groups.hasNext(); )
            {
                ElementGroup group = (ElementGroup) groups.next();
                List<Course2> courses = new ArrayList<Course2>();
                for( Iterator others = results.iterator(); others.hasNext(); )
                {
                    AverageResultEntry other = (AverageResultEntry) others.next();
                    if( !other.elements.contains( group ) || courses.contains( other.course ) )
                        continue;
                    if( excludeSelf && other.course.equals( entry.course ) )
                        continue;
                    courses.add( other.course );
                }
                if( courses.isEmpty() )
                    entry.secondaryMeasures.remove( group );
                else
                    entry.secondaryMeasures.put( group, ProfileData.forList( group, courses ) );
            }
        }
        Collections.sort( results, comparator );
        return results;
    }
}
