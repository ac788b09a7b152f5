/*
 * Reacts to closing the window: shows the exit dialog unless user.ask_on_exit is "false" in any
 * case, otherwise exits at once.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
   private AppContext app;

   WindowCloseListener(final AppContext app) {
      this.app = app;
   }

   @Override
   public final void windowClosing(final WindowEvent e) {
      // A missing preference is stored as "true" first, so asking is the default.
      if (AppPreferences.getProperty("user.ask_on_exit") == null) {
         AppPreferences.set("user.ask_on_exit", "true");
      }
      if (!AppPreferences.getProperty("user.ask_on_exit").equalsIgnoreCase("false")) {
         ActionRunner.execute(new ExitDialog());
      } else {
         AppContext.exitApplication(0);
      }
   }
}
