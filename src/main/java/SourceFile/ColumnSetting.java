package SourceFile;

/**
 * The stored layout of one table column: its title, position, width and whether it is shown. The
 * preferences hold it as "name#index#width#visible".
 */
public final class ColumnSetting {

    /** Title of the column; identifies it. */
    public final String name;

    /** The same title, under the name the table models use. */
    public final String columnId;

    /** Position among the columns. */
    public final int index;

    /** Width in pixels. */
    public final int fixedWidth;

    public final boolean visible;

    public ColumnSetting(String name, int index, int width, boolean visible) {
        this.name = name;
        this.columnId = name;
        this.index = index;
        this.fixedWidth = width;
        this.visible = visible;
    }

    public String getTitle() {
        return name;
    }

    /**
     * Two settings are equal when they are for the same column.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColumnSetting)) {
            return false;
        }
        return name != null ? name.equals(((ColumnSetting) o).name) : ((ColumnSetting) o).name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name + "#" + index + "#" + fixedWidth + "#" + visible;
    }
}
