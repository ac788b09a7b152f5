/*
 * Base for collectors that accept or reject each course/person context before subclasses build
 * results. setContext compares the course's count and response percent with the two limits. An
 * accepted context is kept in currentCourse and currentPerson for subclasses to read. A rejected
 * one clears both fields and is added to rejected as an entry with a null stats map.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FilteredResultCollector extends ScoreCollector
{

    private int minRank;

    private int maxRank;

    ArrayList rejected;

    protected Course2 currentCourse;

    protected Person currentPerson;

    protected List filters;

    protected boolean keepHidden;

    protected FilteredResultCollector( List filters, int minRank, int maxRank,
            boolean keepHidden )
    {
        rejected = new ArrayList();
        this.filters = filters;
        this.minRank = minRank;
        this.maxRank = maxRank;
        this.keepHidden = keepHidden;
    }

    public abstract ArrayList getResults();

    @Override
    public void setContext( Course2 course, Person person )
    {
        // Rejects when the count is below minRank, or when the percent is known (not -1) and below
        // maxRank. Example: minRank 5, maxRank 30, count 7, percent 20 is rejected because 20 <
        // 30; with percent -1 it would pass.
        int rank = course.getCount( person, true );
        int limit = course.getResponsePercent( person, true );
        if( rank < minRank //
                || (limit != -1 && //
                        limit < maxRank) )
        {
            // The nulls mark the context as rejected; SortedResultCollector.finish checks
            // currentCourse for null and builds no entry.
            currentCourse = null;
            currentPerson = null;

            rejected
                    .add( new AverageResultEntry( course, person, (HashMap) null,
                            keepHidden ) );

        }
        else
        {
            currentCourse = course;
            currentPerson = person;
        }
    }

}
