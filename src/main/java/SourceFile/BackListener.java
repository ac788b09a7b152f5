/*
 * Button listener that steps the container window back by one navigation level by calling
 * navigateBack with false, where the start button's listener passes true.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackListener implements ActionListener {
   private ContainerWindow controller;
   private QuestionViewPanel panel;

   BackListener(QuestionViewPanel panel, ContainerWindow controller) {
      this.panel = panel;
      this.controller = controller;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.controller.navigateBack(false);
   }
}
