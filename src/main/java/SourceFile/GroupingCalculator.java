/*
 * Computes per-lecturer averages of course ranking values. calculate first ranks each distinct
 * course once through the inherited computeRankings, then looks up the value of each
 * course–lecturer pair and collects it into one ScoreEntry per lecturer. getAverage reads that
 * map, which is cleared on each call, so it returns null for any lecturer absent from the last
 * calculate.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupingCalculator extends ComparisonCache
{
  static
  {
    Logger.getLogger(GroupingCalculator.class);
  }
  
  boolean resultsDirty = true;
  List sortedResults;
  
  HashMap resultMap = new HashMap();
  
  public final void calculate(List lecturersCoursesPairs, BackgroundTask task, int gruppe, int rankingGroup,
      Integer scaleMin, Integer scaleMax, 
      Integer minRatings, Integer minResponseRate)
  {
    
    List courses = new ArrayList();
    Iterator i = lecturersCoursesPairs.iterator();
    while (i.hasNext())
    {
      CourseLecturerPair l = (CourseLecturerPair) i.next();
      // The linear contains check keeps first-seen order and lists a course shared by several
      // lecturers only once.
      if (!courses.contains(l.course))
      {
        courses.add(l.course);
      }
    }
    
    computeRankings(EvalMode.GROUPING, 
        courses, 
        task, gruppe, rankingGroup,
        null, null, 
        scaleMin, scaleMax, 
        minRatings, minResponseRate);

    resultMap.clear();
    i = lecturersCoursesPairs.iterator();
    while (i.hasNext())
    {
      CourseLecturerPair pair = (CourseLecturerPair) i.next();
      Person d = pair.lecturer;
      Course2 va = pair.course;

      Double v = lookupValue(va, d);
      ScoreEntry b;
      if (resultMap.containsKey(d))
      {
        b = (ScoreEntry) resultMap.get(d);
      }
      else
      {
        b = new ScoreEntry(d);
      }
      // Every pair adds a ranked item, even when its value is null, but only non-null values go
      // into total and count: values 2.0, null and 4.0 give three items, total 6.0 and count 2.
      b.rankedItems.add(new RankedItem(b, va, v));
      if (v != null)
      {
        b.total = b.total + v.doubleValue();
        b.count++;
      }
      resultMap.put(d, b);
    }
    resultsDirty = true;
  }

  public final Double getAverage(Person d)
  {
    // Von den Zwischenergebnissen auf den Mittelwert der Veranstaltungen i.V.m. gegebenem Dozent schließen
    ScoreEntry b = (ScoreEntry) resultMap.get(d);
    return b != null ? b.getAverage() : null;
  }
}
