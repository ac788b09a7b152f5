/*
 * Shows the end-date picker of a ResultEmailDialog when the button it is registered on is clicked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndButtonListener implements ActionListener
{
  private ResultEmailDialog myDialog;

  EndButtonListener(ResultEmailDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent arg)
  {
    this.myDialog.endDialog.setVisible(true);
  }
}
