/*
 * Keeps a list of elements alongside a two-dimensional array of DisjointSet cells, indexed first
 * by x and then by y. remove takes a set out of both structures, and equality and hashing cover
 * both.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

public final class ElementGrid {
    public List elements;
    public DisjointSet[][] cells;

    public ElementGrid(List elements, DisjointSet[][] cells) {
        this.elements = elements;
        this.cells = cells;
    }

    public final DisjointSet at(int x, int y) {
        return cells[x][y];
    }

    public final int columnCount() {
        // With no rows there is no first row to measure, so zero is returned.
        if (cells.length == 0) return 0;
        return cells[0].length;
    }

    public final void remove(DisjointSet set) {
        // List.remove matches through DisjointSet.equals, so it takes out the first element
        // sharing a root with set, while the loop below clears only cells holding this very
        // instance.
        elements.remove(set);
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j <= cells[i].length-1; j++) {
                if (cells[i][j] == set) cells[i][j] = null;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElementGrid)) return false;

        ElementGrid that = (ElementGrid) o;

        if (elements != null ? !elements.equals(that.elements) : that.elements != null) return false;
        // deepEquals compares cells with DisjointSet.equals, so two cells match when their sets
        // share a root, not only when they are the same object.
        if (!Arrays.deepEquals(cells, that.cells)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = elements != null ? elements.hashCode() : 0;
        result = 31 * result + Arrays.deepHashCode(cells);
        return result;
    }
}
