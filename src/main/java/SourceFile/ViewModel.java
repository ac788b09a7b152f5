package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Stellt die Einträge mehrerer Kataloge in je einem Panel untereinander dar.
 */
public abstract class ViewModel {

	private final static Logger logger = Logger.getLogger(ViewModel.class);

	/**
	 * Alle einzelnen Panels
	 */
	protected List panels = new ArrayList();

	/**
	 * View
	 */
	public JScrollPane			 scrollPane;

	/**
	 * Alle einzelnen Panels passend zu den entsprechenden Kategorien in einem großen MigPanel
	 */
	private MigPanel			 container;

	/**
	 * Verhindert rekursive Selektionsereignisse
	 */
	protected boolean			 selecting = true;

	/**
	 * aktuelles Panel
	 */
	protected SelectableItemPanel current;

	ContentPanelBase			   controller;

	/**
	 * Konstruktor
	 *
	 * @param controller
	 *            Controller
	 */
	protected ViewModel(ContentPanelBase controller) {
		container = new MigPanel(new LC().wrapAfter(1));
		scrollPane = UiFactory.createScrollPane(container);
		this.controller = controller;
	}

	/**
	 * Panels für die übergebenen Kataloge aufbauen
	 */
	public final void setItems(List catalogEntries) {
		// Old panels and the current one are dropped first. A null or empty list then leaves an
		// empty view with no current panel.
		container.removeAll();
		panels.clear();
		current = null;

		if (catalogEntries == null || catalogEntries.isEmpty()) {
			scrollPane.revalidate();
			scrollPane.repaint();
			return;
		}

		boolean first = true;

		// One panel per catalog, each under its catalog's label. The first panel becomes current
		// and gets its first row selected.
		for (QuestionCatalog catalog : (List<QuestionCatalog>) catalogEntries) {
			SelectableItemPanel panel = createPanel(catalog);
			panel.getTable().getSelectionModel()
					.addListSelectionListener(new ItemPanelSelectionListener(this, panel));
			panels.add(panel);

			if (first) {
				current = panel;
			}

			DialogUtils.addLabel(container, catalog.getLabel());
			container.add(panel, new CC().growX().pushX().wrap("unrel"));

			first = false;
		}

		if (current != null)
			current.selectFirstRow();
		scrollPane.revalidate();
		scrollPane.repaint();

	}

	protected abstract SelectableItemPanel createPanel(QuestionCatalog catalog);

	/**
	 * Lösche alle Selektierungen, außer aktueller Panel
	 *
	 * @param except
	 *            ausgenommene Selektierung
	 */
	protected final void clearOtherSelections(SelectableItemPanel except) {
		// Clearing fires the other panels' listeners. When this is called from a listener, they
		// return at once because selecting is false.
		for (SelectableItemPanel select : (List<SelectableItemPanel>) panels) {
			if (select != except)
				select.getTable().getSelectionModel().clearSelection();
		}
	}

	/**
	 * Ausgewählte Fragen auslesen
	 *
	 * @return Ausgewählte Fragen
	 */
	public final List getSelectedItems() {
		List values = new ArrayList(1);
		// Always returns a list, never null, holding at most one value from the current panel.
		if (current == null) {
			logger.debug("Current is NULL");
			return values;
		}
		Object value = current.getValue();
		if (logger.isDebugEnabled())
			logger.debug("currently selected: " + value);
		if (value != null)
			values.add(value);
		return values;
	}

	/**
	 * Aktuelle Tabelle aktualisieren
	 */
	public final void refreshCurrent() {
		if (current != null)
			current.refreshView();
	}
}
