/*
 * One result row for a course and person. It collects a profile measure for each element group,
 * averages them for the total, and sorts by that mean, then by course name, then by the person's
 * formatted name. Secondary measures come either from the caller's map or, when a mode is given,
 * are computed as each group is added.
 */
package SourceFile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AverageResultEntry implements ScoredItem {

    Course2 course;

    Person person;

    HashMap secondaryMeasures;

    /**
     * Mean of all measures, computed on demand and reset by addElement.
     */
    private Double cachedMean;

    /**
     * elements and measures are parallel lists: the measure at index i belongs to the group at
     * index i.
     */
    ArrayList elements = new ArrayList();

    ArrayList measures = new ArrayList();

    private EvalMode mode;

    boolean ascending;

    public AverageResultEntry(Course2 course,
                              Person person, HashMap secondaryMeasures,
                              boolean ascending) {
        this.course = course;
        this.person = person;
        this.secondaryMeasures = secondaryMeasures;
        this.ascending = ascending;
        // With a caller's map and no mode, addElement adds no secondary measures.
        mode = null;
    }

    public AverageResultEntry(Course2 course,
                              Person person,
                              EvalMode mode,
                              boolean ascending) {
        this.course = course;
        this.person = person;
        this.ascending = ascending;
        secondaryMeasures = new HashMap();
        this.mode = mode;
    }

    @Override
    public final Course2 getCourse() {
        return course;
    }

    @Override
    public final Person getPerson() {
        return person;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof AverageResultEntry)) {
            return false;
        }
        AverageResultEntry other = (AverageResultEntry) o;
        // Equal when course and person match; groups and measures are not compared.
        if (course.equals(other.course) && person.equals(other.person)) {
            return true;
        }
        return false;
    }

    /**
     * With values 2.0 and 3.0 the mean is 2.5. With no measures it is 0.0/0, which is NaN.
     */
    private double computeMean() {
        if (cachedMean == null) {
            double sum = 0;
            for (Iterator iterator = measures.iterator();
                 iterator.hasNext();) {
                ProfileData item = (ProfileData) iterator.next();
                sum += item.value;
            }
            cachedMean = sum / measures.size();
        }
        return cachedMean;

    }

    public final void addElement(ElementGroup group) {
        ProfileData measure = ProfileData.forCoursePerson(group, course, person);
        // Groups with no measure for this course and person are left out, so formatValue and
        // getMeasure throw MissingDataException for them.
        if (measure != null) {
            elements.add(group);
            measures.add(measure);
            if (mode != null) {
                secondaryMeasures.put(group, ProfileData.forAnswer(group, new CourseLecturerPair(course,
                        person, true), mode, true));
            }
            cachedMean = null;
        }
    }

    @Override
    public final String formatValue(ElementGroup group, DecimalFormat format)
        throws MissingDataException {
        if (!elements.contains(group)) {
            throw new MissingDataException();
        }
        ProfileData measure =
            (ProfileData) measures.get(elements.indexOf(group));
        return format.format(measure.value);
    }

    @Override
    public final String formatTotal(DecimalFormat format) {
        return format.format(computeMean());
    }

    @Override
    public final ProfileData getMeasure(ElementGroup group)
        throws MissingDataException {
        if (!elements.contains(group)) {
            throw new MissingDataException();
        }
        return (ProfileData) measures.get(elements.indexOf(group));
    }

    @Override
    public final ProfileData getSecondaryMeasure(ElementGroup group) {
        return (ProfileData) secondaryMeasures.get(group);
    }

    /**
     * The group is not used; the result is the course's answer count for the person.
     */
    @Override
    public final int getPosition(ElementGroup group) {
        return course.countAnswers(person, true);
    }

    @Override
    public final int compareTo(Object obj) {
        AverageResultEntry other = (AverageResultEntry) obj;
        // signum reduces the difference to -1, 0 or 1. Means of 2.5 and 3.0 give -1, returned as
        // -1 when ascending and as 1 otherwise. Ties fall to lowercased comparisons of course
        // names, then of person names.
        double difference = computeMean() - other.computeMean();
        difference = Math.signum(difference);
        if (difference != 0) {
            return (int) (ascending ? difference : -difference);
        } else {
            // compare 1: by course name
            int comparison = Messages.compareLowercased(course.getName(),
                other.course.getName());
            if (comparison != 0) {
                return comparison;
            } else {
                return Messages.compareLowercased(person.getFormattedName(),
                    other.person.getFormattedName());
            }
        }
    }
}
