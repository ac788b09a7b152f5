/*
 * Base for table views that only show one question catalog for selection. Every editing-related
 * hook is switched off by returning null or false: session handle, view list, editor, binding,
 * default view, table menu, tabs and selection binder. loadValue and commitValue do nothing.
 * ViewModel uses getTable to attach its selection listener and to clear selections across panels.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Basis für selektierbare Items, die nur Auswahl unterstützen, nicht Bearbeitung
 */
public abstract class SelectableItemPanel extends AbstractTableView {

	@SuppressWarnings("unused")
	private final static Logger logger = Logger.getLogger(SelectableItemPanel.class);

	protected QuestionCatalog			data;

	/**
	 * Konstruktor
	 *
	 * @param value
	 *            Katalog
	 */
	protected SelectableItemPanel(QuestionCatalog value) {
		data = value;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	@Override
	public final String getId() {
		// Every instance reports the same empty id.
		return "";
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final void loadValue(Object target) {
	}

	@Override
	public final void commitValue(Object target) {
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	protected final boolean isBindingEnabled() {
		return false;
	}

	@Override
	protected final boolean hasDefaultView() {
		return false;
	}

	@Override
	protected final boolean hasTableMenu() {
		return false;
	}

	public final JTable getTable() {
		// Exposes the inherited table so that ViewModel can register ItemPanelSelectionListener on
		// its selection model and clear its selection.
		return this.table;
	}

	public final QuestionCatalog getEntity() {
		return data;
	}

	@Override
	protected final JComponent createTabs() {
		return null;
	}

	@Override
	protected final TableSortHandler createSelectionBinder() {
		return null;
	}

}
