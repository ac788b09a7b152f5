/*
 * List model over a caller-supplied or new List that tells registered listeners about removals,
 * insertions and whole-content changes. Reads and changes of the items lock on the ListModelBase
 * class object, a single lock shared by every instance and subclass, while notification locks the
 * listener list instead. Listeners are held through weak references, so a listener not referenced
 * elsewhere can be collected, and the interval events prune such stale entries. Methods that take
 * fireEvent let a caller batch changes and fire one event itself after leaving the item lock.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

public class ListModelBase
  implements ListModel
{
  static {
    Logger.getLogger(ListModelBase.class);
  }

  /**
   * The given list itself is kept, not a copy, so changes made through getItems or the caller's
   * reference bypass the lock and fire no events.
   */
  protected List items;

  private final LinkedList listeners = new LinkedList();

  public ListModelBase(List items)
  {
    if (items != null)
      this.items = items;
    else
      this.items = new LinkedList();
  }

  public final int indexOf(Object o)
  {
    synchronized (ListModelBase.class) {
      return this.items.indexOf(o); }
  }

  public int getSize()
  {
    synchronized (ListModelBase.class) {
      return this.items.size(); }
  }

  public final List getItems()
  {
    return this.items;
  }

  public Object getElementAt(int row)
  {
    synchronized (ListModelBase.class) {
      return this.items.get(row); }
  }

  /**
   * The size is taken before clearing, so a non-empty list reports rows 0 to size-1 as removed; an
   * empty list fires nothing.
   */
  public final void clear() {
    int oldSize = getSize();
    synchronized (ListModelBase.class) {
      this.items.clear();
    }
    if (oldSize > 0) {
      fireIntervalRemoved(0, oldSize - 1);
    }
  }

  public final Object removeAt(int index, boolean fireEvent) {
    Object removed = null;
    synchronized (ListModelBase.class)
    {
      removed =   this.items.remove(index);
    }
    if (fireEvent) {
      fireIntervalRemoved(index, index);
    }
    return removed;
  }

  public final void fireIntervalRemoved(int oldSize2, int oldSize)
  {
    // Listeners whose referent was collected are removed
    // while notifying.
    ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, oldSize2, oldSize);
    WeakReference ref;
    synchronized (this.listeners) {
      for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
        ref = (WeakReference)i.next();

        ListDataListener listener = (ListDataListener)ref.get();
        if (listener != null)
          listener.intervalRemoved(evt);
        else
          i.remove();
      }
    }
  }

  /**
   * Events fire after the item lock is released here; callers that hold it pass false and fire
   * once they have released it.
   */
  protected final int insertAt(int index, Object item, boolean fireEvent) {
    synchronized (ListModelBase.class) {
      this.items.add(index, item);
    }
    if (fireEvent) {
      fireIntervalAdded(index, index);
    }
    return index;
  }

  public final void fireIntervalAdded(int index, int index1)
  {
    // For a single insert both indices name the new row.
    ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index1);

    synchronized (this.listeners) {
      for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
        WeakReference ref = (WeakReference)i.next();

        ListDataListener listener = (ListDataListener)ref.get();
        if (listener != null)
          listener.intervalAdded(evt);
        else
          i.remove();
      }
    }
  }

  /**
   * This method and keepIndices fire no event, so listeners learn of the change only if the caller
   * fires one.
   */
  public final void removeIndices(int[] indices)
  {
    synchronized (ListModelBase.class) {
      Stuff.removeIndices(this.items, indices);
    }
  }

  public final void keepIndices(int[] indices)
  {
    synchronized (ListModelBase.class) {
      Stuff.keepIndices(this.items, indices);
    }
  }

  /**
   * Appends at the end, so the returned index is the size before insertion, e.g. 3 for a list of
   * three.
   */
  public int addItem(Object o, boolean fireEvent)
  {
    int index;
    synchronized (ListModelBase.class) {
      index = insertAt(this.items.size(), o, false);
    }
    if (fireEvent) {
      fireIntervalAdded(index, index);
    }
    return index;
  }

  /**
   * Returns null and fires nothing when o is absent. removeAt re-enters the same class lock, which
   * Java allows, and its own event is suppressed so that only one fires, after unlocking.
   */
  public final Object removeItem(Object o, boolean fireEvent)
  {
    int index;
    Object removed;
    synchronized (ListModelBase.class) {
      index = this.items.indexOf(o);
      if (index < 0) {
        return null;
      }
      removed = removeAt(index, false);
    }
    if (fireEvent) {
      fireIntervalRemoved(index, index);
    }
    return removed;
  }

  /**
   * Duplicate registrations are kept, so such a listener is notified once per registration.
   */
  public void addListDataListener(ListDataListener listener) {
    synchronized (this.listeners) {
      this.listeners.add(new WeakReference(listener));
    }
  }

  /**
   * The matching reference is only cleared here; the entry itself is pruned by the next interval
   * event.
   */
  public void removeListDataListener(ListDataListener listener) {
    synchronized (this.listeners) {
      WeakReference ref;
      for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
        ref = (WeakReference)i.next();

        ListDataListener currentListener = (ListDataListener)ref.get();
        if ((currentListener != null) && (currentListener.equals(listener)))
          ref.clear();
      }
    }
  }

  public final void fireContentsChanged() {
      // All rows changed; with no items the end index is -1. Cleared
      // references are skipped here but not removed.
      ListDataEvent evt = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, this.items.size() - 1);
    WeakReference ref;
    synchronized (this.listeners) {
      for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
        ref = (WeakReference)i.next();

        ListDataListener listener = (ListDataListener)ref.get();
        if (listener != null)
          listener.contentsChanged(evt);
      }
    }
  }
}
