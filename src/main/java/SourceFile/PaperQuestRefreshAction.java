/*
 * Data-change handle that calls the owner panel's refreshTable on each update;
 * PaperQuestSettingsPanel creates it as its session handle.
 */
package SourceFile;

final class PaperQuestRefreshAction extends UpdateHandler {

   private PaperQuestSettingsPanel owner;

   PaperQuestRefreshAction(PaperQuestSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void update() {
      owner.refreshTable();
   }

}
