package SourceFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * Verwaltet Objekte, die im Drag-And-Drop-Prozess transportiert werden
 * können.
 * 
 */
public final class TreeTransferable implements Transferable {

    /**
     * JVM-local flavor: the payload is handed over by reference inside this JVM. Stays null if
     * TreeItemPath cannot be loaded.
     */
    public static final DataFlavor localFlavor;

	static {
		DataFlavor f;
		try {
			f = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + TreeItemPath.class.getName() + "\"");
        	} catch (ClassNotFoundException ex) {
			f = null;
		}
		localFlavor = f;
	}

    /**
     * Filled per instance after the static initializer has run, so it always holds the final
     * localFlavor.
     */
    private DataFlavor[] flavors = {localFlavor};
    private TransferData data = new TransferData();

    /**
     * The list is stored as passed, not copied, so later changes to it show up in the transferred
     * data.
     */
    public TreeTransferable(List items, int index, boolean copy) {
        data.items = items;
        data.index = index;
        data.copy = copy;
    }

    /**
     * Gibt die enthaltenen Daten zurück.
     *
     * @see Transferable#getTransferData
     */
    @Override
    public final synchronized Object getTransferData(DataFlavor flavor)
             throws UnsupportedFlavorException {
        // Compared by identity, so callers must pass localFlavor itself. An equal flavor built
        // elsewhere passes isDataFlavorSupported but is rejected here.
        if (flavor == localFlavor) {
            return data;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Gibt das Array der unterstützten Datenmuster zurück.
     *
     * @see Transferable#getTransferDataFlavors
     */
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // Returns the internal array, so changes to it alter what this instance reports.
        return flavors;
    }

    /**
     * Prüft, ob ein bestimmtes Datenmuster unterstützt wird.
     *
     * @see Transferable#isDataFlavorSupported
     */
    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor f : flavors) {
			if (f.equals(flavor)) {
			    return true;
			}
		}
        return false;
    }
}
