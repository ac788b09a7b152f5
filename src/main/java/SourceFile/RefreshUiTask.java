/*
 * Reloads every perspective of the window as a background task with a progress bar. Each reload is
 * handed to the event dispatch thread; after them the main panel is reset and the current view
 * shown again, then the frame is laid out and repainted.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.EventQueue;

final class RefreshUiTask extends BackgroundTask {
   private int total;
   private int done;
   private AppContext app;

   RefreshUiTask(final AppContext app) {
      this.app = app;
   }

   @Override
   public final void execute() {
      // One step per perspective plus one: with 3 main, 2 subordinate and 1 special perspective
      // the total is 7. Null entries get no step.
      total = app.getMainPerspectives().size() + app.getSubordinatePerspectives().size() + app.getSpecialPerspectives().size() + 1;
      done = 0;

      fireProgress(0, "", Messages.getDefaultMessage("mainscreen.refresh.user.interface"));
      for (final Object o : app.getMainPerspectives()) {
         final NavigationItem item = (NavigationItem) o;
         if (item != null) {
            ActionRunner.invokeOnEdt(item::reload);
            advanceProgress();
         }
      }
      for (final Object o : app.getSubordinatePerspectives()) {
         final NavigationItem item = (NavigationItem) o;
         if (item != null) {
            ActionRunner.invokeOnEdt(item::reload);
            advanceProgress();
         }
      }
      for (final Object o : app.getSpecialPerspectives()) {
         final NavigationItem item = (NavigationItem) o;
         if (item != null) {
            ActionRunner.invokeOnEdt(item::reload);
            advanceProgress();
         }
      }

      // The views are rebuilt on the event dispatch thread, which also lays them out and paints
      // them.
      ActionRunner.invokeOnEdt(() -> {
         app.createMainPanel().reset3();

         NavigationItem curr = app.currentItem;
         // Clearing currentItem makes switchTo treat the same view as new, so it shows it again
         // without the closing or refreshing it applies to a previous view.
         app.currentItem = null;
         app.switchTo(curr, false);
      });

      EventQueue.invokeLater(new RepaintFrameTask(this));
   }

   private void advanceProgress() {
      // Taken before done grows, so each call reports the steps finished before it: with a total
      // of 7 the first call shows 0 and the third 28.
      final int percent = (int) (done * 100d / total);
      done++;
      fireProgress(percent, "", Messages.getDefaultMessage("mainscreen.refresh.user.interface"));
   }

   @Override
   public final String getName() {
      return AppContext.instance.getChangeEvalTitle();
   }

   @Override
   public final String succeededMessage() {
      return null;
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }
}
