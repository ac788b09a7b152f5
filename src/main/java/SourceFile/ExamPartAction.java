/*
 * Forwards a button click to BarChartPanel.createChart for the owning panel, using the exam-part
 * grouping.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExamPartAction implements ActionListener {

  private BarChartPanel owner;

  ExamPartAction(BarChartPanel barChartPanel) {
    owner = barChartPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    BarChartPanel.createChart(owner, ChartGrouping.BY_EXAM_PART);
  }
}
