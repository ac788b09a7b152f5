/*
 * Plain holder for dragged items, an index and a copy flag.
 */
package SourceFile;

import java.util.List;

public final class TransferData {
    public List items;
    public int index;
    public boolean copy;
}
