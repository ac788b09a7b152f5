/*
 * Shows the end-date picker of a ResultEmailPersonDialog when the button it is registered on is
 * clicked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PersonEndButtonListener implements ActionListener
{
  private ResultEmailPersonDialog myDialog;

  PersonEndButtonListener(ResultEmailPersonDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public void actionPerformed(ActionEvent arg)
  {
    this.myDialog.endDialog.setVisible(true);
  }
}
