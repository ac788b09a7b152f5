/*
 * Action listener for the about menu item; it opens the about dialog of the main window it was
 * given.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutButtonListener implements ActionListener {
  private MainFrame2 aboutPanel;

  AboutButtonListener(MainFrame2 aboutPanel) {
    this.aboutPanel = aboutPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    aboutPanel.showAbout();
  }
}
