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
public final class PageListTransferable implements Transferable {

    /**
     * JVM-local flavor: the list is handed over by reference. Stays null if TreeItemPath cannot be
     * loaded.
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

    private List items;
    private DataFlavor[] flavors = { localFlavor };

    /**
     * The list is kept as passed, not copied.
     */
    public PageListTransferable(List items) {
        this.items = items;
    }

    /**
     * Gibt die enthaltene Liste zurück.
     *
     * @see Transferable#getTransferData
     */
    @Override
    public final synchronized Object getTransferData(DataFlavor flavor)
             throws UnsupportedFlavorException {
        // Identity check: only localFlavor itself is accepted, while isDataFlavorSupported uses
        // equals. The payload is the raw list, not a TransferData.
        if (flavor == localFlavor) {
            return items;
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
        // Returns the internal array, so changes to it alter this instance's flavors.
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
