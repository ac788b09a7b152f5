package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * The list of the catalogs open in a designer: selecting catalogs shows them in the designer's
 * parts; the context menu creates, duplicates, deletes, sorts, saves and exports catalogs; the
 * catalogs can be reordered and copied by drag and drop. Optionally a button switches the
 * designer to its recycle bin.
 */
public class CatalogListEditor {

	static final Logger LOG = Logger.getLogger(CatalogListEditor.class);

	/** The designer whose catalogs are listed. */
	final AbstractDesignerView view;

	/** Model of the list; shares its list with the designer's open catalogs. */
	final CatalogListModel catalogModel = new CatalogListModel();

	/** Selection changes are ignored while false, e.g. during moves and deletes. */
	boolean listening = true;

	/** Whether the current part has input that is not valid yet; the list is locked meanwhile. */
	boolean editing;

	/** Whether the designer shows its recycle bin. */
	boolean editMode;

	/** Why the catalog actions are not available now, or null when they are. */
	String disabledReason;

	/** Button that shows or leaves the recycle bin; null when the designer offers none. */
	JButton trashButton;

	/** Dialog asking for the title of a new catalog. */
	final NewCatalogDialog newCatalogDialog = new NewCatalogDialog();

	/** Deletes the selected catalogs. */
	final DeleteCatalogAction mouseHandler;

	/** Duplicates the selected catalogs. */
	final DuplicateCatalogAction dropHandler;

	/** Saves all catalogs of the list. */
	final SaveCatalogAction dragHandler;

	private final SortCatalogsAction sortHandler;

	/** Whether catalogs may be created, duplicated and deleted here. */
	private final boolean editable;

	private final TooltipList list;
	private final JPopupMenu contextMenu = new JPopupMenu();
	private final List menuItems = new ArrayList();
	private final JPanel component;

	/**
	 * @param view     the designer whose catalogs are listed
	 * @param editable whether catalogs may be created, duplicated and deleted
	 * @param withTrash whether a button for the recycle bin is offered, where the designer has one
	 */
	public CatalogListEditor(AbstractDesignerView view, boolean editable, boolean withTrash) {
		this.view = view;
		this.editable = editable;
		List catalogs = view.getCatalogs();
		// The model works on the designer's own list, so catalogs the designer opens show up
		// after a refresh.
		catalogModel.catalogs = catalogs != null ? catalogs : new ArrayList();
		catalogModel.listeners.add(view);

		mouseHandler = new DeleteCatalogAction(this);
		dropHandler = new DuplicateCatalogAction(this);
		dragHandler = new SaveCatalogAction(this);
		sortHandler = new SortCatalogsAction(this);

		list = new TooltipList(catalogModel);
		// The catalog shown stays selected while the current part's editor refuses its input.
		GuardedSelectionModel selectionModel = new GuardedSelectionModel();
		selectionModel.addVeto(new CatalogStateChecker(this));
		list.setSelectionModel(selectionModel);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.addListSelectionListener(new CatalogSelectionListener(this));
		list.addMouseListener(new CatalogPopupMouseListener(this));
		list.setTransferHandler(new CatalogTransferHandler(this));
		list.setDragEnabled(editable);
		list.setDropMode(DropMode.ON_OR_INSERT);

		if (editable) {
			addMenuItem("Neuer Katalog", new NewCatalogAction(this));
			addMenuItem("Duplizieren", new DuplicateCatalogsListener(this));
			addMenuItem("Löschen", new DeleteCatalogsListener(this));
			addMenuItem("Nach Titel sortieren", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					sortHandler.execute(getSelectedCatalogs());
				}
			});
		}
		addMenuItem("Exportieren", new ExportCatalogsListener(this));
		addMenuItem("Importieren", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				QuestionCatalogImportDialog dialog = new QuestionCatalogImportDialog();
				dialog.catalogPanel = view instanceof EditorContext ? (EditorContext) view : null;
				dialog.setArgument(AppContext.getCurrentEvaluation());
				de.talvano.common.actions.ActionRunner.execute(dialog);
			}
		});
		addMenuItem("Speichern", new RefreshCatalogsListener(this));

		component = new JPanel(new BorderLayout());
		component.setOpaque(false);
		component.add(UiFactory.createScrollPane((Component) list), BorderLayout.CENTER);
		if (withTrash && view.recycleBin != null) {
			trashButton = UiFactory.createButton("Papierkorb anzeigen");
			trashButton.addActionListener(new ToggleRunAction(this));
			JPanel buttons = new ScrollableMigPanel(new LC().insetsAll("0"));
			buttons.add(trashButton, new CC().growX());
			component.add(buttons, BorderLayout.SOUTH);
		}
	}

	private void addMenuItem(String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		contextMenu.add(item);
		menuItems.add(item);
	}

	/** The component showing the list and the recycle bin button. */
	public JComponent getComponent() {
		return component;
	}

	/** The catalogs of the list, in list order; the list itself, not a copy. */
	public List getCatalogs() {
		return catalogModel.catalogs;
	}

	/** The selected catalogs, in list order. */
	public List getSelectedCatalogs() {
		return new ArrayList(list.getSelectedValuesList());
	}

	/**
	 * Selects the given catalogs; catalogs the list does not hold are ignored. The designer is told
	 * once, after the whole selection is set.
	 */
	public void setActiveCatalogs(List catalogs) {
		catalogModel.refresh();
		listening = false;
		list.clearSelection();
		if (catalogs != null) {
			for (Iterator it = catalogs.iterator(); it.hasNext();) {
				int index = catalogModel.catalogs.indexOf(it.next());
				if (index >= 0) {
					list.addSelectionInterval(index, index);
				}
			}
		}
		listening = true;
		updateSelection();
	}

	/** Selects only the catalog under the mouse. */
	public void setActiveCatalogs(MouseEvent evt) {
		int index = list.locationToIndex(evt.getPoint());
		if (index >= 0) {
			list.setSelectedIndex(index);
		}
	}

	/** Whether the catalog under the mouse is selected. */
	public boolean isCatalogActive(MouseEvent evt) {
		int index = list.locationToIndex(evt.getPoint());
		return index >= 0 && list.isSelectedIndex(index);
	}

	/** Shows the parts of the designer for the selected catalogs. */
	public void updateSelection() {
		List selection = getSelectedCatalogs();
		if (LOG.isDebugEnabled()) {
			LOG.debug("Catalog selection: " + selection.size() + " of " + catalogModel.getSize());
		}
		if (view instanceof EditorContext) {
			((EditorContext) view).setSelectedCatalogs(selection);
		} else {
			view.refreshItems();
		}
	}

	public void showContextMenu(Point point) {
		contextMenu.show(list, point.x, point.y);
	}

	/**
	 * Enables or locks the list's menu; while locked, the actions name the reason. The list stays
	 * enabled, so a click on it asks its veto again once the input is corrected.
	 */
	public void setItemsChecked(boolean enabled) {
		disabledReason = enabled ? null : "Bitte schließen Sie zuerst die Bearbeitung des aktuellen Elements ab.";
		for (Iterator it = menuItems.iterator(); it.hasNext();) {
			((JMenuItem) it.next()).setEnabled(enabled);
		}
		if (trashButton != null) {
			trashButton.setEnabled(enabled);
		}
	}

	/** Whether the designer shows its recycle bin. */
	public boolean isTrashVisible() {
		return view.active;
	}

	/** Follows the recycle bin state with the button text. */
	public void updateTrashLabel() {
		editMode = isTrashVisible();
		if (trashButton != null) {
			trashButton.setText(editMode ? "Papierkorb schließen" : "Papierkorb anzeigen");
		}
	}

	/**
	 * Asks for the title of a new catalog; getResult is the new, not yet saved catalog, or null
	 * when the dialog was cancelled.
	 */
	static final class NewCatalogDialog extends ZensusDialog {
		private TextField2 titleField;
		private QuestionCatalog result;

		NewCatalogDialog() {
			super("Neuer Fragenkatalog");
			initDialog();
		}

		@Override
		public String getDialogTitle() {
			return "Neuer Fragenkatalog";
		}

		@Override
		protected JComponent createContent() {
			titleField = UiFactory.createFieldOfWidth(40);
			ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
			panel.add(UiFactory.createLabel("Titel"));
			panel.add(titleField, new CC().growX());
			return panel;
		}

		/** Clears the title and the result of the previous run. */
		void reset() {
			result = null;
			titleField.setText("");
		}

		QuestionCatalog getResult() {
			return result;
		}

		@Override
		protected boolean validate3() {
			String title = titleField.getText();
			if (title == null || title.trim().isEmpty()) {
				UiFactory.showErrorMessage("Bitte geben Sie einen Titel ein.");
				return false;
			}
			result = QuestionCatalog.createNew();
			result.setHeadingText(title.trim(), true);
			return true;
		}

		@Override
		protected void beforeShow() {
		}

		@Override
		public JComponent getFocusComponent() {
			return titleField;
		}
	}
}
