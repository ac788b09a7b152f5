package SourceFile;

import java.util.List;

/**
 * One parsed line: the course and the list of DegreeRow objects to set on it.
 */
public final class CourseDegreeAssignment
{
  public Course course;
  public List degrees;

  public CourseDegreeAssignment(Course cont, List teacher)
  {
    this.course = cont;
    this.degrees = teacher;
  }
}
