package SourceFile;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Handles drag and drop on the catalog list: it reorders or copies catalogs within the list, and
 * it drops questions from the structure view onto a catalog.
 */
public class CatalogTransferHandler extends TransferHandler {
	
	private static final Logger LOGGER = Logger.getLogger(CatalogTransferHandler.class);
	
	private CatalogListEditor editor;
	
	
	public CatalogTransferHandler(CatalogListEditor pEditor) {
		editor = pEditor;
	}
	
	
	@Override
	public int getSourceActions(JComponent pComp) {
		// Offering both actions lets a drop choose COPY or MOVE; canImport may then force one of
		// them.
		return COPY_OR_MOVE;
	}
	
	@Override
	public Transferable createTransferable(JComponent pComp) {
		List values = ((TooltipList) pComp).getSelectedValuesList();
		// Returning null for an empty selection means Swing starts no drag.
		if (!values.isEmpty()) {
			return new PageListTransferable(values);
		}
		
		return null;
	}
	
	/**
	 * Swing calls this repeatedly while dragging, so the tooltip is cleared each time to keep no
	 * reason from an earlier position. Non-drop imports such as paste are refused.
	 */
	@Override
	public boolean canImport(TransferHandler.TransferSupport pS) {
		// clear old messages
		MessageBus.dispatchMessage(StatusMessage.OFF);
		
		// test if the drop can be processed at all
		if (!pS.isDrop()) {
			return false;
		}
		
		// While the editor is disabled, every drop is refused and the reason is shown as a
		// tooltip.
		if (editor.disabledReason != null) {
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, editor.disabledReason));
			
			return false;
		}
		
		
		// The cast assumes the drop target is a JList.
		JList.DropLocation loc = (JList.DropLocation) pS.getDropLocation();
		int index = loc.getIndex();
		
		// dragged from ourselves?
		List list;
		if (pS.isDataFlavorSupported(PageListTransferable.localFlavor)
				&& (list = readTransferList(pS)) != null) {
			// Catalogs from this list may only be dropped between entries, never onto one.
			if (!loc.isInsert()) {
				return false;
			}
			
			// A copy is refused as soon as any dragged catalog is not copyable.
			if (pS.getDropAction() == COPY) {
				for (Iterator it = list.iterator(); it.hasNext(); ) {
					QuestionCatalog cat = (QuestionCatalog) (it.next());
					if (!cat.isCopyable()) {
						return false;
					}
				}
			}
			
			return true;
		}
		
		if (pS.isDataFlavorSupported(TreeTransferable.localFlavor)) {// tree transfer
			// get the transfer item list
			list = NodeTransferHandler.getTransferItems(pS);
			
			// Tree items can only be dropped onto a catalog entry, never between entries. A
			// transfer within the same application is always a move.
			if (list == null) {
				return false;
			}
			
			// check if the list is local
			if (NodeTransferHandler.isTransferLocal(pS)) {
				// force the move operation
				pS.setDropAction(TransferHandler.MOVE);
			}
			
			// do not insert before or after existing entries
			if (loc.isInsert()) {
				return false;
			}
			
			// only drop from structure view is allowed
			int sourceIndex = NodeTransferHandler.getTransferSourceIndex(pS);
			if (sourceIndex != 1) {
				MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "Es können nur Elemente aus der Struktursicht kopiert werden."));
				
				return false;
			}
			
			// check if dropped items are allowed for the catalog
			List catalogs = editor.getCatalogs();
			// The drop index must name an existing catalog, and that catalog must be editable.
			if (index < 0 || catalogs.size() <= index) {
				return false;
			}
			QuestionCatalog catalog = (QuestionCatalog) catalogs.get(index);
			if (!catalog.isEditable()) {
				MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "In einen gesperrten Katalog können keine Elemente kopiert werden."));
				
				return false;
			}
			
			// copy if any item comes from a locked catalog
			Iterator it = list.iterator();
			// Moving an item out of a locked catalog would change that catalog. So if any dragged
			// item's catalog is not editable, the drop becomes a copy.
			while (it.hasNext()) {
				TreeItemPath item = (TreeItemPath) (it.next());
				Block next = item.item;
				if (!next.getCatalog().isEditable()) {
					pS.setDropAction(TransferHandler.COPY);
					
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads the transfer data.
	 * @param pS transfer support item
	 * @return list of transferred items
	 */
	private static List readTransferList(TransferHandler.TransferSupport pS) {
		// A flavor or IO failure yields null, which callers treat as "not a catalog drag", so they
		// fall through to the tree-flavor branch.
		try {
			List list = (List) (pS.getTransferable().getTransferData(PageListTransferable.localFlavor));
			
			return list;
		} catch (UnsupportedFlavorException e) {}
		catch (IOException e) {}
		
		
		return null;
	}
	
	@Override
	public boolean importData(TransferHandler.TransferSupport pS) {
		// canImport runs again here and may reset the drop action to MOVE or COPY before the code
		// below reads it.
		if (!canImport(pS)) {
			return false;
		}
		
		JList.DropLocation loc = (JList.DropLocation) pS.getDropLocation();
		int index = loc.getIndex();
		
		// catalog is dropped
		List list;
		// All dragged catalogs use the same drop index. A copy gets a title built from the
		// catalogdesigner.de.copyof message.
		if (pS.isDataFlavorSupported(PageListTransferable.localFlavor)
				&& (list = readTransferList(pS)) != null) {
			CatalogListModel model = (CatalogListModel) ((TooltipList) pS.getComponent()).getModel();
			
			// backup selection
			List selection = editor.getSelectedCatalogs();
			
			// reorder the catalogs
			editor.listening = false;
			// listening is off while reordering, so the model changes fire no selection handling;
			// the old selection is set again afterwards.
			Iterator it = list.iterator();
			while (it.hasNext()) {
				QuestionCatalog cat = (QuestionCatalog) (it.next());
				
				// test if the action is copy or move
				if (pS.getDropAction() == TransferHandler.COPY) {
					LOGGER.debug("Copying");
					editor.catalogModel.insertCatalog(cat.copy(Messages.getDefaultMessage("catalogdesigner.de.copyof", new Object[0])), index);
				} else {
					LOGGER.debug("Moving");
					model.moveCatalog(cat, index);
				}
			}
			editor.listening = true;
			
			// restore selection
			editor.setActiveCatalogs(selection);
			((TooltipList) pS.getComponent()).requestFocusInWindow();
			
			return true;
		}
		
		// catalog element is dragged in
		if (pS.isDataFlavorSupported(TreeTransferable.localFlavor)) {
			// get the transfer item list
			if ((list = NodeTransferHandler.getTransferItems(pS)) == null) {
				return false;
			}
			
			// check if the list is local
			if (NodeTransferHandler.isTransferLocal(pS)) {
				// force the move operation
				pS.setDropAction(TransferHandler.MOVE);
			}
			
			// check if dropped items are allowed for the catalog
			List catalogs = editor.getCatalogs();
			if (index < 0 || catalogs.size() <= index) {
				return false;
			}
			QuestionCatalog catalog = (QuestionCatalog) catalogs.get(index);
			if (!catalog.isEditable()) {
				return false;
			}
			
			// collect the questions from the drop data items
			List selection = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				TreeItemPath item = (TreeItemPath) (it.next());
				Block next = item.item;
				// Only questions that are not aliases are taken; other dragged items are ignored.
				if (!next.isQuestion() || next.isAlias()) {
					continue;
				}
				
				selection.add(next);
			}
			
			// skip items whose ancestors are dropped as well
			List rejected = new ArrayList();
			// An item is dropped when one of its ancestors is selected too, so it travels with
			// that ancestor instead of being moved twice.
			it = selection.iterator();
			while (it.hasNext()) {
				Block next = (Block) (it.next());
				List contained = next.getAllParents();
				if (!Collections.disjoint(selection, contained)) {
					rejected.add(next);
				}
			}
			selection.removeAll(rejected);
			
			// check if the transfer is copy only
			boolean copyOnly = (pS.getDropAction() & TransferHandler.COPY) == TransferHandler.COPY;
			it = selection.iterator();
			while (it.hasNext()) {
				Block next = (Block) (it.next());
				if (!next.getCatalog().isEditable()) {
					copyOnly = true;
					
					break;
				}
			}
			
			// determine if current "structure" is visible
			if (!selection.isEmpty()) {
				// Decided from the first item only, and before the moves, while the items still
				// belong to their original catalog.
				boolean visible = ((Block) selection.get(0)).getCatalog().equals(AbstractDesignerView.getStructure());
				
				it = selection.iterator();
				while (it.hasNext()) {
					Block cur = (Block) (it.next());
					if (copyOnly) {
						// A copy is made under the item's current parent and then moved into the
						// target catalog; the original stays where it is.
						Block copy = cur.copyWithParent("{0}", cur.parent);
						copy.moveToParent(catalog, -1, true, 1);
					} else {
						cur.moveToParent(catalog, -1, false, 1);
					}
				}
				
				if (visible) {
					AbstractDesignerView.refreshStructure();
				}
			}
			
			// Returns true even when no question was left to move.
			return true;
		}
		
		return false;
	}
	
}
