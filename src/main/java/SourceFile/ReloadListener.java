/*
 * On completion, reactivates every perspective and refreshes the main panel through
 * reloadItems(false).
 */
package SourceFile;

final class ReloadListener implements CompletionListener {
   private AppContext app;

   ReloadListener(final AppContext app) {
      this.app = app;
   }

   @Override
   public final void refresh() {
      app.reloadItems(false);
   }
}
