/*
 * On a double-click, moves the clicked right-list item back to the left list while the panel is
 * enabled.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * Listener, der die Doppelklicks auf die rechte Liste behandelt
 */ 
final class RightDoubleClickAdapter extends MouseAdapter {
    private LanguageList panel;
    
    RightDoubleClickAdapter(LanguageList panel) {
      this.panel = panel;
    }
    
    @Override
    public final void mouseClicked(MouseEvent arg0) {
      if (arg0.getClickCount() == 2)
        if (panel.enabled == true) {
          int index = panel.rightList.locationToIndex(arg0.getPoint());
          // checkRemoval true lets the removal checker block the move; no selection limit or
          // dependency resolution applies.
          panel.moveItem(panel.rightList,panel.leftList,index,true);
        }
      }
  }
