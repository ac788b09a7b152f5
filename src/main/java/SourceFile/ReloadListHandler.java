/*
 * Reloads the user lists while keeping the current choice. It reads the right items, refills the
 * left list for the current subject, empties the right list and rebuilds both through
 * setSelectedItems.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

/** 
 * handler, der die Liste updatet
 */ 
final class ReloadListHandler extends UpdateHandler {

    private LanguageList panel;
    private boolean includeAll;

    ReloadListHandler(LanguageList panel, boolean includeAll) {
      this.panel = panel;
      this.includeAll = includeAll;
    }

    @Override
    public final void reload() {
      // Ziehe die Listen
      List sel = panel.getRightItems();
      AbstractReloadable.nullCheck.verify(sel);
      panel.setLeftItems(User.findBySubject(Subject.getByName(AppContext.getCurrentSubjectName()), includeAll));
      panel.setRightItems(new LinkedList());
      // Previously chosen users still present move back to the right; others are reported as
      // invalid selections.
      panel.setSelectedItems(sel);
    }
  }
