/*
 * Keeps persons in insertion order, duplicates allowed, and caches their names joined with commas
 * as rendered by Person.nameRenderer. Each add, remove and clear drops the cache, so describe
 * rebuilds it on its next call. iterator exposes the live list, while toArrayList, asList and
 * copyItems hand out separate copies.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Aufzählung von Personen.
 */
public final class TermList implements Serializable {

  private List items = new LinkedList();

  /**
   * Transient, so it is null after deserialization and describe recomputes it.
   */
  private transient String cachedText;

  /** leerer Konstruktor
   */
  TermList() { }

  /**
   * @param item die Person
   */
  final void add(final Person item) {
    this.items.add(item);
    this.cachedText = null;
  }

  final void remove(final Person person) {
	// LinkedList.remove drops only the first equal entry, so a person added twice stays listed
	// once.
	this.items.remove(person);
	cachedText = null;
  }

  final void clear() {
    this.items.clear();
    this.cachedText = null;
  }

  public final String describe() {
    if (this.cachedText == null) {
      this.cachedText = Stuff.formatList(new ArrayList(this.items), 0, "{0}", ", ", ", ", false, Person.nameRenderer);
    }
    return this.cachedText;
  }

  public final int size() {
    return this.items.size();
  }

  public final Iterator iterator() {
    return this.items.iterator();
  }

  public final ArrayList toArrayList() {
    return new ArrayList(this.items);
  }

  public final List asList() {
    return copyItems();
  }

  public final List copyItems() {
    return new ArrayList(this.items);
  }
}
