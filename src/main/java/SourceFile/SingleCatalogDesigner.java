/*
 * Designer view that edits exactly one question catalog, held in a static list shared by all
 * instances. reloadElements accepts only a one-element list, stores it, updates the status header
 * and queues a CatalogInitTask on the event thread. updateElements swaps that single entry, both
 * add methods throw, and removeCatalogs does nothing. The one panel from createDesigner gets its
 * pending edits applied on leave and is reloaded with the other views on refresh.
 */
package SourceFile;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class SingleCatalogDesigner extends AbstractDesignerView  {

   private static final Logger log = Logger.getLogger(SingleCatalogDesigner.class);

   /**
    * Static, so every instance and getCurrentCatalog see the same list; it stays null until the
    * first reloadElements.
    */
   private static List catalogs;
   private ContentPanelBase designerPanel;

   protected SingleCatalogDesigner() {
   }

   @Override
   protected final void createViews() {
      // The panel is kept so getLeaveTask can apply its pending edits. The designer list is
      // replaced, not appended to.
      designerPanel = createDesigner();
      views.clear();
      views.add(designerPanel);
   }

   protected abstract ContentPanelBase createDesigner();

   @Override
   public void activate() {
      // The header counts the catalog edited here; leaving or saving set it to the stored exam.
      StatePanel.setData(getCurrentCatalog());
      super.activate();
   }

   @Override
   public BackgroundTask getLeaveTask() {
      // createViews must have run first; otherwise designerPanel is null.
      designerPanel.applyChanges();
      return super.getLeaveTask();
   }

   @Override
   protected final JComponent createComponent() {
      initViews();
      JPanel toolbarPane = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();

      // The header, when present, sits in column 0 at its natural width; the card panel then fills
      // column 1, or column 0 without a header.
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weighty = 1;
      if (headerPanel != null) {
         constraints.fill = GridBagConstraints.NONE;
         constraints.anchor = GridBagConstraints.LINE_START;
         constraints.weightx = 0;
         toolbarPane.add(headerPanel, constraints);
         constraints.gridx = 1;
      }
      constraints.fill = GridBagConstraints.BOTH;

      constraints.anchor = GridBagConstraints.CENTER;
      constraints.weightx = 0.8;

      toolbarPane.add(cardPanel, constraints);
      return toolbarPane;
   }

   public static QuestionCatalog2 getDefaultCatalogType() {
      // Loads the catalog with id 1 on each call.
      return QuestionCatalog2.loadById(1);
   }

   @Override
   public final void reloadElements(List catalogs) {
      // Rejects null and any size other than 1 after logging the argument; for example, a
      // two-catalog list throws IllegalArgumentException.
      if (catalogs == null || catalogs.size() != 1) {
         AppFrames.logList(catalogs, log, "catalogs");
         throw new IllegalArgumentException("Illegal catalogs argument");
      }
      // The caller's list is kept by reference, so updateElements later changes that same list.
      SingleCatalogDesigner.catalogs = catalogs;
      StatePanel.setData(getCurrentCatalog());

     // The view refresh is deferred to the event thread and runs after this method returns.
     EventQueue.invokeLater(new CatalogInitTask(this));
   }

   @Override
   protected final void updateElements(ArrayList removed, ArrayList added) {
      // At most one removal is accepted, and an empty removal returns even if added has entries.
      // With one removal, added.get(0) replaces the catalog, so added must not be empty.
      if (removed.size() > 1) {
         throw new IllegalArgumentException("Illegal catalog count");
      }
      if (removed.isEmpty()) {
         return;
      }
      catalogs.remove(0);
      catalogs.add(added.get(0));
   }

   @Override
   public final void addCatalog(QuestionCatalog catalog) {
      throw new UnsupportedOperationException("This is a _single_ catalog designer");
   }

   @Override
   public final List getCatalogs() {
      return catalogs;
   }

   @Override
   public final List getElements() {
      return catalogs;
   }

   public static QuestionCatalog getCurrentCatalog() {
      // Null before any reload, or when the list is empty.
      return catalogs == null || catalogs.isEmpty() ? null : (QuestionCatalog) catalogs.get(0);
   }

   @Override
   protected final void removeCatalogs(List currentCatalogs) {
      // A single catalog designer keeps its one catalog.
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   @Override
   public final void addNewCatalog(QuestionCatalog catalog) {
      throw new UnsupportedOperationException("This is a _single_ catalog designer");
   }

   @Override
   public final List collectElements() {
      // Returns a copy, so callers can change it without touching the shared list; when nothing
      // has been loaded yet, it returns an empty list.
      return catalogs == null ? new ArrayList() : new ArrayList(catalogs);
   }

   /** Every part loads its elements again. */
   @Override
   public void refreshViewsInternal() {
      // Each view must be a ContentPanelBase; any other type throws ClassCastException.
      for (Object part : views) {
         ((ContentPanelBase) part).reload();
      }
   }

   @Override
   public void refreshAllInternal() {
      // Items are refreshed before the views reload.
      refreshItems();
      refreshViewsInternal();
   }

}
