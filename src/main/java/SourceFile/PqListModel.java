package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

import org.apache.log4j.Logger;

/**
 * Model class for the list of available settings
 *
 */
public class PqListModel extends AbstractListModel {

	private static final Logger logger = Logger.getLogger(PqListModel.class);

	/**
	 * setSettings keeps the given order. insertSorted and addSettings keep the list sorted.
	 */
	List items = Collections.synchronizedList(new ArrayList());
	Set listeners = new HashSet();

	/**
	 * Replaces the list's content with the given settings.
	 */
	public final void setSettings(List pqSettings) {
		logger.debug("Setting pqSettings: " + pqSettings);
		PqListModel model;
		// Null is rejected before clearing, so the current content stays unchanged.
		if (pqSettings == null) {
			throw new IllegalArgumentException("PQSettings must not be null");
		}
		this.items.clear();
		this.items.addAll(pqSettings);
		model = this;
		model.refresh();
	}

	@Override
	public int getSize() {
		return this.items.size();
	}

	/**
	 * Fetches an item at index <code>index</code>, or null if such an item is
	 * not available
	 */
	private ListItem2 itemAt(int i) {
		try {
			return (ListItem2) this.items.get(i);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Notifies this instance's listeners
	 */
	public final void notifyListeners() {
		Iterator iterator;
		iterator = this.listeners.iterator();
		PqListModel model = this;
		// listeners is a HashSet, so callbacks run in no defined order.
		while (iterator.hasNext()) {
			((Callback) iterator.next()).onChange();
			model = this;
		}
	}

	/**
	 * Inserts a settings into the list of available settings at the correct
	 * position
	 *
	 */
	public final void insertSorted(ListItem2 setting) {
		int size;
		int i;
		// Inserts before the first element that compares greater or equal, so a new entry goes
		// ahead of equal ones. Order comes from compareWith here but from natural ordering in
		// addSettings.
		for (i = 0, size = this.items.size(); i < size; i++) {
			if (setting
					.compareWith((ListItem2) this.items.get(i)) <= 0) {
				break;
			}
		}
		this.items.add(i, setting);
		this.fireIntervalAdded(this, i, i);
	}

	/**
	 * Adds several entries to the settings list and sorts it.
	 */
	public final void addSettings(List newItems) {
		this.items.addAll(newItems);
		Collections.sort(this.items);
		this.refresh();
	}

	/**
	 * Repaints the whole list
	 */
	protected final void refresh() {
		// For an empty list this fires the range 0 to -1.
		this.fireContentsChanged(this, 0, this.items.size() - 1);
	}

	/**
	 * Removes settings from the model's data
	 */
	public final void removeSettings(List forms) {
		this.items.removeAll(forms);
		this.refresh();
		// Only removal notifies the callbacks. Setting or adding entries does not.
		this.notifyListeners();
	}

	@Override
	public Object getElementAt(int i) {
		return itemAt(i);
	}

}
