/*
 * Selects which bar chart createChart builds and which save-file field it uses.
 */
package SourceFile;

public enum ChartGrouping {

  BY_POINT_SUM,
  BY_GRADING_KEY,
  BY_EXAM_PART
}
