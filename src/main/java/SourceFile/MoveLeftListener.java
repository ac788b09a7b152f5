/*
 * Left-button action that delegates to moveLeft, which picks source and target from leftIsSource
 * and moves every selected item.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener, der die Links-Button-Events behandelt
 */                                                                                    
final class MoveLeftListener implements ActionListener {
   private LanguageList panel;
   
   MoveLeftListener(LanguageList panel) {
     this.panel = panel;
   }
   
   @Override
   public final void actionPerformed(ActionEvent evt) {
       panel.moveLeft();
   } 
  }
