/*
 * Runs NumberSpinner.commitIfChanged when the editor loses focus, so typed text is committed and
 * reported even without a change event.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SpinnerFocusHandler extends FocusAdapter {
   private NumberSpinner field;

   SpinnerFocusHandler(NumberSpinner spinner) {
      super();
      this.field = spinner;
   }

   @Override
   public final void focusLost(FocusEvent event) {
      field.commitIfChanged();
   }
}
