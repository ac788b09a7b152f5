/*
 * Pairs a course with a lecturer and a primary flag, for use as a checkable, sortable table row.
 * Equality and hashing use only course and lecturer, so two pairs that differ only in isPrimary
 * count as the same pair. Sorting goes by lecturer first, then by course. Static helpers turn a
 * collection of pairs into its distinct courses, or turn a collection of courses into pairs
 * without a lecturer.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CourseLecturerPair implements Checkable, Comparable {
	public Course2 course;
	public Person lecturer;
	public boolean isPrimary;

	public CourseLecturerPair(Course2 course, Person lecturer, boolean isPrimary) {
		this.course = course;
		this.lecturer = lecturer;
		this.isPrimary = isPrimary;
	}

	@Override
	public final boolean isValid() {
		// Valid only when both the course and the lecturer report themselves valid.
		return course.isValid() && lecturer.isValid();
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && getClass() == other.getClass()) {
			CourseLecturerPair pair = (CourseLecturerPair) other;
			return (lecturer != null ? lecturer.equals(pair.lecturer) : pair.lecturer == null)
					&& (course != null ? course.equals(pair.course) : pair.course == null);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Combines the same two fields that equals compares, with null counting as 0, so equal
		// pairs hash alike.
		return 29 * (course != null ? course.hashCode() : 0) + (lecturer != null ? lecturer.hashCode() : 0);
	}

	@Override
	public final String toString() {
		if (lecturer != null) {
			String prefix = lecturer.getFormattedName() + ": ";
			return course != null ? prefix + course.getName() : prefix + " keine Veranstaltung";
		} else {
			return course != null ? "Keine Dozentin/ kein Dozent: " + course.getName() : "Keine Dozentin/ kein Dozent: keine Veranstaltung";
		}
	}

	/**
	 * Expects every element to be a CourseLecturerPair; a course shared by several lecturers
	 * appears only once in the result set.
	 */
	public static Set collectCourses(Collection collection) {
		Set courses = new HashSet();
		Iterator iterator = collection.iterator();

		while (iterator.hasNext()) {
			CourseLecturerPair pair;
			courses.add((pair = (CourseLecturerPair) iterator.next()).course);
		}

		return courses;
	}

	/**
	 * Each element must be a Course2; the resulting pairs have no lecturer and are not primary,
	 * and they keep the collection's iteration order.
	 */
	public static List wrapCourses(Collection collection) {
		List pairs = new ArrayList(collection.size());

		for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
			Course2 course = (Course2) iterator.next();
			pairs.add(new CourseLecturerPair(course, null, false));
		}

		return pairs;
	}

	@Override
	public final int compareTo(Object other) {
		CourseLecturerPair pair = (CourseLecturerPair) other;
		if (pair == null) {
			throw new NullPointerException();
		}
		Course2 otherCourse = pair.course;
		Person otherLecturer = pair.lecturer;
		int result;
		return (result = lecturer.compareWith(otherLecturer)) != 0 ? result : course.compareWith(otherCourse);
	}
}
