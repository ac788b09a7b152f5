package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScanOpenListener implements ActionListener {
  private ScanViewer parent;

  ScanOpenListener(ScanViewer i) {
    parent = i;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Opens nothing unless file, rec file and page are all set; showResult clears all three
    // together whenever the lookup fails.
    if ((parent.scanFile == null) || (parent.recFile == null) || (parent.pageNumber == null)) {
      /*
       * this should never happen. if no image is available, the button should
       * be disabled anyway
       */
      return;
    }

    parent.imageDialog.setData(parent.absolutePath, parent.scanFile, parent.recFile, parent.pageNumber);
  }
}
