/*
 * Change listener that sends every spinner state change to NumberSpinner.commitIfChanged, which
 * drops those raised while its events are disabled.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerChangeHandler implements ChangeListener {
   private NumberSpinner owner;

   SpinnerChangeHandler(NumberSpinner spinner) {
      owner = spinner;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      owner.commitIfChanged();
   }
}
