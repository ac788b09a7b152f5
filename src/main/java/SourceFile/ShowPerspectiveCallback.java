/*
 * Finishes the switch that switchTo deferred while the previous view's action ran: makes the item
 * current, shows its card, sets the title, resets the item and repaints.
 */
package SourceFile;

final class ShowPerspectiveCallback implements FinishedCallback {
   private NavigationItem item;
   private AppContext app;

   ShowPerspectiveCallback(final AppContext app, final NavigationItem item) {
      this.app = app;
      this.item = item;
   }

   @Override
   public final void call() {
      app.currentItem = item;

      // switch panel to the newly displayed item
      app.cardLayout.show(app.contentPanel, item.getHeader());
      app.onPerspectiveChanged();
      app.updateTitle(item.getTitle());

      item.reset();

      app.repaint();
   }
}
