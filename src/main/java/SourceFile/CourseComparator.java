/*
 * Orders Course2 participants by free field 5 (LPA), then field 7 (room), then field 8, each in
 * natural order, so numbers inside the texts sort by value. ExamRoomPanel sorts every output group
 * with the shared INSTANCE.
 */
package SourceFile;

import java.util.Comparator;

final class CourseComparator implements Comparator {

    static CourseComparator INSTANCE = new CourseComparator();

    private CourseComparator() {
    }

    @Override
    public final int compare(Object o, Object o1) {
        Course2 c1 = (Course2) o;
        Course2 c2 = (Course2) o1;
        // by lpa
        int cmp = NaturalOrderComparator.compareNatural(c1.getFreeField(5), c2.getFreeField(5));
        if (cmp != 0)
            return cmp;
        // by room
        cmp = NaturalOrderComparator.compareNatural(c1.getFreeField(7), c2.getFreeField(7));
        if (cmp != 0)
            return cmp;
        // Field 8 decides only between participants sharing both LPA and room.
        return NaturalOrderComparator.compareNatural(c1.getFreeField(8), c2.getFreeField(8));
    }
}
