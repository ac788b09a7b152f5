/*
 * Calls TextField2.checkChanged when the field loses focus, so edits are compared with lastText
 * and reported then.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TextFieldFocusHandler extends FocusAdapter {
   private TextField2 field;

   TextFieldFocusHandler(TextField2 textField) {
      super();
      this.field = textField;
   }

   @Override
   public final void focusLost(FocusEvent event) {
      field.checkChanged();
   }
}
