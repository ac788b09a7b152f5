package SourceFile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * handler, der die Liste updatet
 */ 
final class ResetListHandler extends UpdateHandler {

    private LanguageList panel;
    ResetListHandler(LanguageList panel) {
      this.panel = panel;
    }

    /**
     * Drops selections whose catalog no longer exists, then rebuilds both lists; the right list is
     * emptied first so setSelectedItems finds kept entries only in the new left list.
     */
    @Override
    public final void refreshItems() {

      // Ziehe die Listen
      List sel = panel.getRightItems();
      AbstractReloadable.nullCheck.verify(sel);
      List all = QuestionCatalog2.getAllCatalogs();

      // Ziehe alle Fragen aus der rechten Seite, die nach dem Update nicht mehr vorhanden sind
      for (Iterator iter = sel.iterator(); iter.hasNext();) {
        QuestionCatalog2 cat = (QuestionCatalog2) iter.next();
        if (all.contains(cat) == false) {
          iter.remove();
        }
      }

      // Setzt die Elemente wieder neu
      panel.setLeftItems(all);
      panel.setRightItems(new LinkedList());
      panel.setSelectedItems(sel);
    }
  }
