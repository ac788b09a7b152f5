/*
 * Right-button action that calls moveRight, which moves all selected items in the direction chosen
 * by the panel's leftIsSource flag.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener, der die Rechts-Button-Events behandelt
 */                                                                                    
final class MoveRightListener implements ActionListener {
    private LanguageList panel;
    
    MoveRightListener(LanguageList panel) {
      this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        panel.moveRight();
    }
  }
