/*
 * Builds one AverageResultEntry per accepted course/person context, holding the filter groups
 * present in that course, and returns the entries sorted by the given comparator. When not
 * grouping, setContext first computes ProfileData for each group found in the course, then lets
 * the base class accept or reject. finish turns an accepted context into an entry. Rows passed to
 * visit are ignored.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SortedResultCollector extends FilteredResultCollector
{

    private EvalMode comparisonGroup;

    private boolean byGroup;

    private ArrayList results;

    private HashMap filterStats;

    private java.util.Comparator comparator;

    static
    {
        Logger
                .getLogger( SortedResultCollector.class );
    }

    /**
     * A null comparator makes Collections.sort use the entries' natural ordering.
     */
    public SortedResultCollector( int minRank, int maxRank, List filters,
            EvalMode compValue, boolean byGroup, boolean keepHidden,
            Comparator comp )
    {
        this( minRank, maxRank, filters, compValue, byGroup, keepHidden );
        comparator = comp;
    }

    private SortedResultCollector( int minRank, int maxRank, List filters,
            EvalMode compValue, boolean byGroup, boolean keepHidden )
    {
        super( filters, minRank, maxRank, keepHidden );
        results = new ArrayList();
        comparisonGroup = compValue;
        this.byGroup = byGroup;
    }

    @Override
    public final void visit( QuestionnaireRow row )
    {
    }

    @Override
    public final void finish()
    {
        // A rejected context left currentCourse null, so nothing is added.
        if( currentCourse != null )
        {
            AverageResultEntry e;
            // Grouped entries use the comparison group; otherwise they use the per-course stats
            // built in setContext.
            if( byGroup )
            {
                e = new AverageResultEntry( currentCourse, currentPerson,
                        comparisonGroup, keepHidden );
            }
            else
            {
                e = new AverageResultEntry( currentCourse, currentPerson,
                        filterStats, keepHidden );
            }
            // Only groups with a node in this course are attached.
            for( Iterator it = filters.iterator(); it.hasNext(); )
            {
                ElementGroup ind = (ElementGroup) it.next();
                if( ind.nodeOf( currentCourse ) != null )
                    e.addElement( ind );
            }
            // Entries without any group are dropped, and an entry equal to one already collected
            // is skipped.
            if( !results.contains( e ) && !e.elements.isEmpty() )
                results.add( e );
        }
    }

    @Override
    public final void setContext( Course2 course, Person person )
    {
        if( !byGroup )
        {
            // A fresh map per context, built before super.setContext, so finish sees stats for
            // this course only. Each pair has a null person, so the stats are per course.
            filterStats = new HashMap();
            for( Iterator it = filters.iterator(); it.hasNext(); )
            {
                ElementGroup ind = (ElementGroup) it.next();
                if( ind.nodeOf( course ) == null )
                    continue;
                ProfileData measure = ProfileData.forAnswer( ind,
                        new CourseLecturerPair( course, null, false ),
                        comparisonGroup, false );
                filterStats.put( ind, measure );
            }
        }
        super.setContext( course, person );
    }

    @Override
    public final ArrayList getResults()
    {
        // Sorts the internal list in place on each call and returns that same list.
        java.util.Collections.sort( results, comparator );
        return results;
    }

}
