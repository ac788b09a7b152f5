package SourceFile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sammlung von Elementen (Fragen, Items).
 */
public final class ItemCollection implements Serializable{

  /**
   * reguläre Items
   */
  public ArrayList items = new ArrayList();


  /**
   * archivierte Items
   */
  public ArrayList fixedItems = new ArrayList();

  /**
   * temporärer Cache für die erzeugte Zusammenfassung
   */
  public transient String cachedSummary;

  /**
   * weiterer temporärer Cache
   */
  public transient String cachedDetail;

  /**
   * nur im Package sichtbarer Konstruktor
   */
   ItemCollection() {}

  /**
   * Hinzufügen neuer Elemente
   *
   * @param element Element
   *
   */
  public final void add(final QuestionCatalog2 element) {
	// Archived elements go to fixedItems and all others to items, so each element lands in exactly
	// one list.
	if(element.isArchived())
	  fixedItems.add(element);
	else
		items.add(element);
    invalidateCache();
  }

  /**
   * der Cache wird ungültig, also temporäre Daten löschen
   */
  void invalidateCache() {
    // The cached strings are transient, so they are also null after deserialization. Changing the
    // public lists directly does not call this method.
    cachedSummary = null;
    cachedDetail = null;
  }

  /**
   * alle Items holen, auch die archivierten
   * @return Liste aller Items
   */
  public final ArrayList allItems() {
	// Builds a new list with regular items first, then archived ones. Adding to it does not change
	// this collection.
	ArrayList all = new ArrayList(items);
	all.addAll(fixedItems);
	return all;
  }

  /**
   * alle Items löschen
   */
  public final void clear() {
	items.clear();
	fixedItems.clear();
    invalidateCache();
  }

}
