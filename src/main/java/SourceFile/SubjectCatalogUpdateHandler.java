/*
 * Refreshes a LanguageList: the right-side items are kept after nullCheck.deleteAll and the
 * filter's extractAccepted, the left side is refilled with the non-archived descendants of the
 * current subject from AppContext, and the right side is emptied before the kept items are
 * reselected.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

final class SubjectCatalogUpdateHandler extends UpdateHandler {
   private LanguageList owner;
   private FormatHelper catalogFilter;

   SubjectCatalogUpdateHandler(LanguageList panel, FormatHelper filter) {
      this.owner = panel;
      this.catalogFilter = filter;
   }

   @Override
   public final void updateAll() {
      List selectedCatalogs = this.owner.getRightItems();
      AbstractReloadable.nullCheck.deleteAll(selectedCatalogs);
      this.catalogFilter.extractAccepted(selectedCatalogs);
      this.owner.setLeftItems(Subject.getNonArchivedDescendants(Subject.getById(AppContext.getCurrentSubjectId())));
      this.owner.setRightItems(new LinkedList());
      this.owner.setSelectedItems(selectedCatalogs);
   }
}
