/*
 * Timer action for delayed TextField2 mode: when the timer runs out it calls fire, which notifies
 * the listener unless events are off.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextFieldActionHandler implements ActionListener {
   private TextField2 field;

   TextFieldActionHandler(TextField2 textField) {
      field = textField;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      field.fire();
   }
}
