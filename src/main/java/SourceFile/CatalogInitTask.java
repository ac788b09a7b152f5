/*
 * Runnable that calls the designer's refreshView; SingleCatalogDesigner queues it on the event
 * thread.
 */
package SourceFile;

final class CatalogInitTask implements Runnable {

   private SingleCatalogDesigner designer;

   CatalogInitTask(SingleCatalogDesigner designer) {
      this.designer = designer;
   }

   @Override
   public final void run() {
      designer.refreshView();
   }

}
