package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Liste aktualisieren, wenn Änderungen der Selektierung auftreten
 */
final class ItemPanelSelectionListener implements ListSelectionListener {

	/**
	 * Panel
	 */
	private SelectableItemPanel item;

	/**
	 * Modell
	 */
	private ViewModel			list;

	/**
	 * Konstruktor
	 * 
	 * @param list
	 *            Modell
	 * @param item
	 *            Item
	 */
	ItemPanelSelectionListener(ViewModel list, SelectableItemPanel item) {
		this.list = list;
		this.item = item;
	}

	/**
	 * Wenn sich Änderungen der Selektierung ergeben, aktualisiere Liste und UI
	 * 
	 * @param ev
	 *            Event
	 */
	@Override
	public final void valueChanged(ListSelectionEvent ev) {
		// Guard against re-entry. Clearing other tables fires their listeners while selecting is
		// false, and those events are skipped. The panel that fired becomes current.
		if (!list.selecting)
			return;
		list.selecting = false;

		// Zeige an, dass Auswahl erfolgen kann
		list.controller.setEnabledState(true);

		list.clearOtherSelections(item);

		list.current = item;

		list.selecting = true;

	}
}
