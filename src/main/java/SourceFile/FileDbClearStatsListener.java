/*
 * Expert-menu action that empties the database statistics held by Initializer on each click.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileDbClearStatsListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    Initializer.getDbStats().clear();
  }
}
