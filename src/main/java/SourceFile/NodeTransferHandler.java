/*
 * Base drag-and-drop support for the catalog trees. On export it gathers the selected tree
 * entries, lets the subclass prepare them and wraps them in a TreeTransferable tagged with the
 * subclass's accepted flag. canImport runs guards in order: import is enabled, the flavor is
 * local, the document is not busy, the action is a drop onto a Block, the items are readable, the
 * target category is allowed and the subclass accepts every item. A status tooltip is shown or
 * cleared along the way. Static helpers read the dragged items, source index and copy flag from
 * the TransferData.
 */
package SourceFile;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public abstract class NodeTransferHandler extends TransferHandler {
    private static final Logger log = Logger.getLogger(NodeTransferHandler.class);
    protected TreeController model;
    /**
     * When false, every drop is refused before any other check.
     */
    private boolean importEnabled;
    /**
     * Passed to each TreeTransferable this handler creates.
     */
    private boolean copyAllowed;

    protected NodeTransferHandler(TreeController model, boolean importEnabled, boolean copyAllowed) {
        this.model = model;
        this.importEnabled = importEnabled;
        this.copyAllowed = copyAllowed;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        List<TreeItemPath> allItems;
        String dropMessage;
        AbstractQuestionBlock dropCategory;

        if (!importEnabled) {
            return false;
        }

        if (!support.isDataFlavorSupported(TreeTransferable.localFlavor)) {
            return false;
        }

        if (model.document.isBusy(false)) {
            return false;
        }

        // The status line is cleared before the remaining checks, so a tooltip from an earlier
        // drag position doesn't stay when a later check fails.
        MessageBus.dispatchMessage(StatusMessage.OFF);

        // Only drops are accepted, not pastes. This check must come before getDropTarget, because
        // TransferSupport.getDropLocation throws IllegalStateException when the transfer is not a
        // drop.
        if (!support.isDrop()) {
            return false;
        }

        if (getDropTarget(support) == null) {
            return false;
        }

        allItems = getTransferItems(support);

        if (allItems == null) {
            return false;
        }

        // getDropTarget was already non-null here, so getDropCategory can dereference it. A target
        // that is not a section throws IllegalStateException instead of returning false.
        dropCategory = getDropCategory(support);

        // A single item refused by canDropItems rejects the whole drop.
        if (isDropAllowed(dropCategory)) {
            for (TreeItemPath i : allItems) {
                if (!canDropItems(dropCategory, i, support)) {
                    return false;
                }
            }

        } else {
            log.debug("Not here 0");
            return false;
        }

        // A subclass that supplies a message limits drops to one item. For example, dragging 3
        // items shows the message as a tooltip and refuses the drop. With the default null
        // message, multi-item drops pass.
        if ((allItems.size() > 1) && ((dropMessage = getDropMessage()) != null)) {
            MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, dropMessage));
            return false;
        }
        else {
            MessageBus.dispatchMessage(StatusMessage.OFF);
        }

        return true;
    }

    /**
     * Returns null when the transfer holds no data or the flavor can't be read, and canImport
     * treats that null as a refusal.
     */
    public static List getTransferItems(TransferSupport support) {
        TransferData transferData;

        try {
            transferData = (TransferData)support.getTransferable().getTransferData(TreeTransferable.localFlavor);

            if (transferData == null) {
                return null;
            }

            return transferData.items;
        }
        catch (UnsupportedFlavorException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns -1 when the data is absent or unreadable. Otherwise it returns the index stored at
     * export.
     */
    public static int getTransferSourceIndex(TransferSupport support) {
        TransferData transferData;

        try {
            transferData = (TransferData)support.getTransferable().getTransferData(TreeTransferable.localFlavor);

            if (transferData == null) {
                return -1;
            }

            return transferData.index;
        }
        catch (UnsupportedFlavorException e) {
            return -1;
        }
        catch (IOException e) {
            return -1;
        }
    }

    /**
     * True only when the transfer data exists and its copy flag is set. Errors reading it give
     * false.
     */
    public static boolean isTransferLocal(TransferSupport support) {
        TransferData transferData;

        try {
            transferData = (TransferData)support.getTransferable().getTransferData(TreeTransferable.localFlavor);

            if (transferData != null && transferData.copy)
                return true;
        }
        catch (UnsupportedFlavorException e) {
        }
        catch (IOException e) {
        }

        return false;
    }


    protected String getDropMessage() {
        return null;
    }

    /**
     * By default only visible categories accept drops.
     */
    protected boolean isDropAllowed(AbstractQuestionBlock dropCategory) {
        return dropCategory.getVisible();
    }

    protected abstract boolean canDropItems(AbstractQuestionBlock dropCategory, TreeItemPath dragSource, TransferSupport support);

    /**
     * Assumes the handler is installed on a JTree. JTree.DropLocation reports -1 when the drop is
     * onto the node rather than between its children.
     */
    protected static int getDropChildIndex(TransferSupport support) {
        JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();

        return dl.getChildIndex();
    }

    /**
     * Returns null when there is no path or when the last node's user object is not a Block. The
     * cast assumes the tree's nodes are DefaultMutableTreeNodes.
     */
    protected static TreeItemPath getDropTarget(TransferSupport support) {
        JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
        TreePath treePath = dl.getPath();

        if (treePath == null) {
            return null;
        }

        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();

        if (lastNode == null) {
            return null;
        }

        Object o = lastNode.getUserObject();

        if (o != null && o instanceof Block) {
            return new TreeItemPath((Block)o, treePath);
        }
        else {
            return null;
        }
    }

    /**
     * Callers must first make sure getDropTarget is non-null, because the target is dereferenced
     * without a check.
     */
    protected static AbstractQuestionBlock getDropCategory(TransferSupport support) {
        TreeItemPath target;
        AbstractQuestionBlock dropCategory;

        target = getDropTarget(support);

        if ((dropCategory = target.item.asSection()) == null) {
            throw new IllegalStateException("Programming error. target.getAllowsChildren() is true, which is wrong.");
        }

        return dropCategory;
    }

    protected abstract int getAcceptedFlag();

    @Override
    public int getSourceActions(JComponent comp) {
        // Both copying and moving are offered, and the copy flag travels in the transferable.
        return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        List<TreeItemPath> items;

        // prepareTransfer sees the list before the emptiness check. When the list ends up empty,
        // no transferable is created and no drag starts.
        items = ContentPanelBase.getSelectedEntries((JTree)c);
        prepareTransfer(items);

        if (!items.isEmpty()) {
            return new TreeTransferable(items, getAcceptedFlag(), copyAllowed);
        }
        else {
            return null;
        }
    }

    protected abstract void prepareTransfer(List<TreeItemPath> items);

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
    }
}
