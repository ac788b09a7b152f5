/*
 * Duplex modes, each with a message label, that tell how many blank pages to append so that a
 * document's page count suits duplex printing on A4 or A3 sheets.
 */
package SourceFile;

public enum DuplexMode {
    NO_DUPLEX(Messages.getDefaultMessage("duplex.adjust.none", new Object[0])),
    A4_DUPLEX(Messages.getDefaultMessage("duplex.adjust.for.a4", new Object[0])),
    A3_DUPLEX(Messages.getDefaultMessage("duplex.adjust.for.a3", new Object[0]));
    public String label;

    DuplexMode(String label) {
        this.label = label;
    }

    /** Blank pages to append to a document of this many pages; see getPageAdjustment. */
    public final int blankPagesNeeded(int pageCount) {
        return getPageAdjustment(pageCount);
    }

    public final int getPageAdjustment(int page) {
        if (this == A4_DUPLEX) {
            return page % 2;
        } else if (this == A3_DUPLEX) {
            // Pads to a multiple of four: 6 pages gives (4 - 2) % 4 = 2 blanks, making 8; the
            // outer % 4 turns a full 4 into 0 when the count already fits.
            return (4 - page % 4) % 4;
        } else {
            return 0;
        }
    }
}
