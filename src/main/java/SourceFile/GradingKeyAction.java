/*
 * Forwards a button click to BarChartPanel.createChart for the owning panel, using the grading-key
 * grouping.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GradingKeyAction implements ActionListener {

  private BarChartPanel owner;

  GradingKeyAction(BarChartPanel barChartPanel) {
    owner = barChartPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    BarChartPanel.createChart(owner, ChartGrouping.BY_GRADING_KEY);
  }
}
