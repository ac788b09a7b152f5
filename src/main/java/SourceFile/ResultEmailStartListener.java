/*
 * Shows the start-date picker of a ResultEmailDialog when the button it is registered on is
 * clicked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResultEmailStartListener implements ActionListener
{
  private ResultEmailDialog myDialog;

  ResultEmailStartListener(ResultEmailDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent arg)
  {
    this.myDialog.startDialog.setVisible(true);
  }
}
