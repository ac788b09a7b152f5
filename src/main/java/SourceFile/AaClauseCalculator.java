/*
 * Works out the pass mark for a clause from the mean total points of the counted courses and
 * registers or clears the matching AaClauseOption in GradingSchema. calculate fills all shown
 * fields in one pass: count, average, value, then the display texts countText, averageText and
 * valueText, and label when enabled.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class AaClauseCalculator {
  private static Logger log= Logger.getLogger(AaClauseCalculator.class);
  private static final String defaultName;

  private int count, value;
  private double average;
  public String countText, averageText, valueText, label;
  private AaClauseOption rules;

  public final void calculate(double percentBelow, double percentPoints, List<Course2> courses, GradingType gt, boolean enable, String name) {
    // Starts from the full list size and subtracts one for each course that is not counted, so
    // count ends as the number of counted courses.
    count= courses.size();

    int maxPoints= ResultCalculator.getTotalScoredPoints();
    double sum= 0;
    for (Course2 course : courses) {
      if (course.isCounted()) {
        sum+= ResultCalculator.getTotalPoints(course);
      } else {
        count--;
      }
    }

    if (count>0) {
      average= sum/count;
      // The mark is the higher of two limits: the average minus percentBelow percent of it, or
      // percentPoints percent of maxPoints. Example: average 60000 with percentBelow 20 gives
      // 48000, and maxPoints 100000 with percentPoints 50 gives 50000, so 50000 is rounded to the
      // points interval.
      double value1= Math.max(average-average*percentBelow/100, maxPoints * percentPoints / 100);
      value= gt.round(value1, Application.getExamDefinition().getPointsInterval());
    } else {
      average= 0;
      // With no counted course, value is set one above maxPoints.
      value= maxPoints+1;
    }

    // Bestehensgrenze ist maximal 100%
    double percent= Math.min(average/maxPoints*100, 100.0D);
    double valuePercent= Math.min((double) value/maxPoints*100, 100.0D);
    String prc= maxPoints!=0 ? " ("+Stuff.formatNumber(percent, 2)+"%)" : "";
    String prcv= maxPoints!=0 ? " ("+Stuff.formatNumber(valuePercent, 2)+"%)" : "";
    int dpv;
    // The value text gets one decimal for HALF and TENTH, two for QUARTER and none for any other
    // interval.
    switch(Application.getExamDefinition().getPointsInterval()) {
    default:
      dpv= 0;
      break;
    case HALF:
    case TENTH:
      dpv= 1;
      break;
    case QUARTER:
      dpv= 2;
      break;
    }
    countText= String.valueOf(count);
    averageText= Stuff.formatNumber(average/1000, 2)+prc;
    valueText= Stuff.formatNumber((double) value/1000, dpv)+prcv;

    if (enable) {
      // An empty name falls back to defaultName.
      label= name.isEmpty() ? defaultName : name;
      rules= new AaClauseOption(value, label);
      rules.setAaClauseValid(true);
      GradingSchema.setRules(rules);
    } else { // null-Werte möglich
      GradingSchema.setRules((AaClauseOption) null);
    }
  }

  static {
    defaultName= Messages.getDefaultMessage("calculateaaclause.de.name");
  }

}
