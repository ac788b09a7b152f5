/*
 * Runs when a catalog load finishes and merges the loaded catalogs into the designer. It either
 * replaces all of them (reloadPending) or matches them by id against the open ones. Afterwards it
 * turns change notifications back on and re-enables the editors.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class LoadFinishedListener implements Executable {
  private AbstractDesignerView owner;
  /** The task this listener was made for: a rebuild of the view gives the owner a new one before this one ran. */
  private CatalogLoadTask loaded;

  LoadFinishedListener(final AbstractDesignerView owner) {
    this.owner = owner;
    // Captured at construction, so the listener reads the results of the task it was made with.
    this.loaded = owner.loadTask;
  }

  @Override
  public final void execute() {
    CatalogLoadTask task;
    QuestionCatalog trash;
    List newElements;
    Collection existingElements;
    ArrayList updated;
    ArrayList reloaded;
    ArrayList newList;

    task = loaded;

    trash = task.wastebin;
    // A loaded recycle bin becomes the designer's catalog, and the views are rebuilt before the
    // catalog lists change.
    if (trash != null) {
      owner.catalog = trash;
      owner.refreshViewsInternal();
    }

    task = loaded;
    newElements = task.loadedCatalogs;

    if (owner.reloadPending) {
      owner.reloadElements(newElements);
      AbstractDesignerView.access$700(owner, false);
    } else {
      updated = new ArrayList();
      reloaded = new ArrayList();
      newList = new ArrayList();
      existingElements = owner.getElements();

      // Matching by id: with open ids {1, 2} and loaded ids {2, 3}, updated holds open 2, reloaded
      // holds loaded 2, and 3 is added through addNewCatalog.
      for (QuestionCatalog newElement : (List<QuestionCatalog>)newElements) {
        boolean exists;
        exists = false;
        for (QuestionCatalog element : (Collection<QuestionCatalog>)existingElements) {
          if (newElement.getId().equals(element.getId())) {
            updated.add(element);
            reloaded.add(newElement);
            exists = true;
            break;
          }
        }
        if (!exists) {
          newList.add(newElement);
        }
      }

      if (!updated.isEmpty()) {
        owner.updateElements(updated, reloaded);
      }

      for (Iterator it = newList.iterator(); it.hasNext();) {
        QuestionCatalog newCatalog = (QuestionCatalog) it.next();
        owner.addNewCatalog(newCatalog);
      }
      owner.refreshItems();
    }

    if (owner.getElements().isEmpty()) {
      owner.onNoElements();
    }

    if (owner.selectedId != null) {
      owner.onReloaded();
    }

    // Set last, so notifications raised during the merge above are still dropped.
    owner.listening = true;

    if (owner.view != null) {
      owner.view.enableEditors();
    }
  }
}
