/*
 * Forwards a button click to BarChartPanel.createChart for the owning panel, using the point-sum
 * grouping.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointSumAction implements ActionListener {

  private BarChartPanel owner;

  PointSumAction(BarChartPanel barChartPanel) {
    owner = barChartPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    BarChartPanel.createChart(owner, ChartGrouping.BY_POINT_SUM);
  }
}
