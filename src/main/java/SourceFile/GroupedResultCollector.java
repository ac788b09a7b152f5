/*
 * Collects one AverageResultEntry per course and person, holding every filter group, and computes
 * the group values for these entries. finish builds the entry for the current course and person
 * and keeps it only if it is new and has elements. addRow computes the values, either per entry
 * into the entry's own map, with progress and cancel checks, or once into a map shared by all
 * entries. getResults sorts the entries in place and returns them. Row visits are ignored.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Collector for a question block with subgroups. With separate maps every course/lecturer
 * combination gets its own map of group values; otherwise one map is shared by all
 * course/lecturer combinations.
 */
public class GroupedResultCollector extends FilteredResultCollector {

    private static final Logger logger = Logger.getLogger(
            GroupedResultCollector.class);

    private ArrayList groups = new ArrayList();
    /**
     * Shared by every entry when separateMaps is false, so values computed once show up in all
     * entries.
     */
    private HashMap answerMap = new HashMap(); // map group -> measure
    private boolean separateMaps;
    /**
     * When null, getResults falls back to the entries' natural ordering.
     */
    private Comparator comparator;


    public GroupedResultCollector(int minQuestionCount, int minRespondents,
                                  List groups, boolean separateMaps, boolean sortByYear,
                                  Comparator comparator) {
        this(minQuestionCount, minRespondents, groups, separateMaps, sortByYear);
        this.comparator = comparator;
    }

    private GroupedResultCollector(int minQuestionCount, int minRespondents,
                                   List groups, boolean separateMaps, boolean sortByYear) {
        super(groups, minQuestionCount, minRespondents, sortByYear);
        this.separateMaps = separateMaps;
    }

    @Override
    public final void visit(QuestionnaireRow questionRow) {
        // does not really need to be visited
    }

    @Override
    public final void finish() {
        if (currentCourse != null) {
            // With separate maps each entry gets a fresh map; otherwise all entries reference the
            // same answerMap instance.
            AverageResultEntry entry =
                    separateMaps ? new AverageResultEntry(currentCourse,
                            currentPerson, new HashMap(), keepHidden)
                            : new AverageResultEntry(currentCourse,
                                    currentPerson, answerMap, keepHidden);
            // add all groups to it that this scorer knows about
            for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
                ElementGroup group = (ElementGroup) iterator.next();
                entry.addElement(group);
            }
            // An entry equal to one already stored is skipped, and an entry with no elements is
            // never added.
            if (!groups.contains(entry)) {

                if (!entry.elements.isEmpty()) {
                    groups.add(entry);
                }
            }
        }
    }

    @Override
    public final void addRow(ImportProgressListener listener, double startProcent,
                             double progressConst,
                             double allRows, double currentRow, String message,
                             String rest) {

        if (separateMaps) {
            double progress = startProcent;
            // The progress range is split evenly across the entries; for example, start 10, end 50
            // and 4 entries report 10, 20, 30 and 40. Progress advances only when a listener
            // exists.
            double stepSize = (progressConst - startProcent) / groups.size();
            for (Iterator iterator1 = groups.iterator(); iterator1.hasNext();) {
                AverageResultEntry entry = (AverageResultEntry) iterator1.next();
                if (listener != null) {
                    // A cancel here aborts the remaining computations.
                    listener.checkCanceled(); // may throw
                    listener.fireProgress(progress, progressConst, allRows, currentRow,
                            message, rest);
                    progress += stepSize;
                }
                // Each entry's values are computed for its own course and person and stored in its
                // own map.
                computeGroupValues(new CourseLecturerPair(entry.course,
                        entry.person, true),
                        entry.secondaryMeasures);
            }
        } else {
            // A single computation with no course or person fills the shared map.
            computeGroupValues(null, answerMap);
        }


    }

    /**
     * compute the group values based on the data in the scorer
     *
     * @param cur the cur course/lecturer pair or null
     * @param answerMap  the map to store the values in
     */
    private void computeGroupValues(CourseLecturerPair cur, HashMap answerMap) {
        // For each filter group, the courses of all stored entries are gathered and wrapped, and
        // the group is scored against them for the given pair.
        for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
            ElementGroup group = (ElementGroup) iterator.next();
            Set courses = new HashSet();
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                AverageResultEntry entry = (AverageResultEntry) iter.next();
                courses.add(entry.course);
            }

            HashSet wrappedCourses = new HashSet(
                    CourseLecturerPair.wrapCourses(courses));
            double average = group.scoreAgainst(wrappedCourses,
                    cur);
            // With no pair, this second slot repeats the average; with a pair, it holds the group
            // scored against all courses without a pair.
            double stDev;
            if (cur == null) {
                stDev = average;
            } else {
                stDev = group.scoreAgainst(wrappedCourses,
                        null);
            }

            // Replaces any earlier value stored for the same group.
            answerMap.put(group, ProfileData.of(group, average, stDev));
        }

    }

    /**
     * get the sorted list of the result entries.
     *
     * @return the sorted result entries.
     */
    @Override
    public final ArrayList getResults() {

        // Sorts the stored list in place.
        if (comparator != null) {
            Collections.sort(groups, comparator);
        } else {
            Collections.sort(groups);
        }

        // The internal list itself is returned, so callers share it with this collector.
        return groups;
    }


}
