/*
 * Copies the checkbox state into the image panel's showDebugInfo flag on each change, reading the
 * box itself rather than the event.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

final class MarksVisibilityListener implements ItemListener
{
  private JCheckBox box;
  private RecoReviewPanel panel;

  MarksVisibilityListener(RecoReviewPanel p_panel, JCheckBox p_box)
  {
    panel = p_panel;
    box = p_box;
  }

  @Override
  public final void itemStateChanged(ItemEvent p_e)
  {
    panel.imagePanel.showDebugInfo = box.isSelected();
  }
}
