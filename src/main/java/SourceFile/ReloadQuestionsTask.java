package SourceFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Reloads the two item lists of a LanguageList while keeping the user's current selection.
 */
final class ReloadQuestionsTask extends UpdateHandler {
   private Subject catalogId;
   private LanguageList owner;

   ReloadQuestionsTask(LanguageList panel, Subject id) {
      this.owner = panel;
      this.catalogId = id;
   }

   @Override
   public final void update() {
      // Read the right-hand items first, because the right list is emptied below and these items
      // are restored as the selection.
      List selectedQuestions = this.owner.getRightItems();
      AbstractReloadable.nullCheck.deleteAll(selectedQuestions);
      this.owner.setLeftItems(Person.findByArchivedAndSubject(false, this.catalogId));
      this.owner.setRightItems(new LinkedList());
      this.owner.setSelectedItems(selectedQuestions);
   }
}
