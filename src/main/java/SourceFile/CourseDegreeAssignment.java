/*
 * Pairs a course with the degree rows that one CSV line assigns to it.
 */
package SourceFile;

import java.util.List;

public final class CourseDegreeAssignment
{
  public Course2 course;
  public List degrees;

  public CourseDegreeAssignment(Course2 cont, List teacher)
  {
    this.course = cont;
    this.degrees = teacher;
  }
}
