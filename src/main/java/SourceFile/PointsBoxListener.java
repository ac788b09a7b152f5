/*
 * On every click of the points-per-question box, enables the internal overview's sort-variant
 * selector exactly while that box is ticked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointsBoxListener implements ActionListener {
  
  private InternalOverviewPanel owner;


  PointsBoxListener(InternalOverviewPanel internalOverviewPanel) {
    owner = internalOverviewPanel;
  }


  @Override
  public final void actionPerformed(ActionEvent e) {
    
    
    owner.pointsOptions.setBoxEnabled(owner.pointsPerQuestionBox.isSelected());
  }

}
