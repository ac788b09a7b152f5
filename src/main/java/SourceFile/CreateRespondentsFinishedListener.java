/*
 * Runs after respondent creation. It shows the task's status message in the side panel and, when
 * the inherited clear setting allows, clears the editor and resets the count.
 */
package SourceFile;

final class CreateRespondentsFinishedListener implements Executable {
   private RespondentCreatePage page;

   CreateRespondentsFinishedListener(RespondentCreatePage page) {
      this.page = page;
   }

   @Override
   public final void execute() {
      String message = this.page.statusMessage;
      this.page.sidePanel.showStatus(message);
      if(this.page.isInheritedClearEnabled()) {
         this.page.options.resetEditor();
         this.page.onReset();
      }

   }
}
