/*
 * Action of the page header's projects button: it activates the application's main panel, passing
 * false.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PerspectiveActionListener implements ActionListener {
  private ModulePage page;

  PerspectiveActionListener(final ModulePage page) {
    this.page = page;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    AppContext.activateMainPanel(false);
  }
}
