/*
 * On a double-click, moves the clicked left-list item to the right list, but only while the
 * panel's own enabled flag is set.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * Listener, der die Doppelklicks auf die linke Liste behandelt
 */ 
final class LeftDoubleClickAdapter extends MouseAdapter {
    private LanguageList panel;
    
    LeftDoubleClickAdapter(LanguageList panel) {
      this.panel = panel;
    }
    
    @Override
    public final void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) 
          if (panel.enabled == true) {
            int index = panel.leftList.locationToIndex(evt.getPoint());
            // checkRemoval false skips the removal checker but still applies the maxSelection
            // limit and pulls in resolved dependencies.
            panel.moveItem(panel.leftList,panel.rightList,index,false);
          }
      }
  }
