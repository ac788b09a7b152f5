/*
 * Button listener that sends the container window back to the start screen by calling navigateBack
 * with true, where the back button's listener passes false.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartListener implements ActionListener {
   private ContainerWindow controller;
   private QuestionViewPanel panel;

   StartListener(QuestionViewPanel panel, ContainerWindow controller) {
      this.panel = panel;
      this.controller = controller;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.controller.navigateBack(true);
   }
}
