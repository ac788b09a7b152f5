/*
 * Table model over the Document2 pictures of one subject, read into a list by reload, which the
 * constructor runs once. The four text columns are built lazily and cached. Each column reads one
 * getter of the row's Document2. Only the description column accepts edits, which it writes
 * straight back to the stored picture.
 */
package SourceFile;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of the pictures stored for a subject: key, description, type and size. When pictures may
 * be created here, the description can be edited in the table.
 */
final class ImagesTableModel extends BaseTableModel {
    /**
     * May be null; the table then stays empty.
     */
    private final Subject subject;
    private final List rows = new ArrayList();
    private TableColumn2[] columns;

    ImagesTableModel(Subject subject, boolean allowsCreate) {
        this.subject = subject;
        // The inherited editable flag takes the allowsCreate argument.
        this.editable = allowsCreate;
        reload();
    }

    /** Reads the pictures of the subject again. */
    final void reload() {
        // Clearing first makes a reload replace the rows instead of appending duplicates.
        rows.clear();
        if (subject != null) {
            rows.addAll(Document2.getImages(subject));
        }
        // Tells attached views that every row may have changed.
        fireTableDataChanged();
    }

    @Override
    protected final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelImages";
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getRowValue(int row) {
        return rows.get(row);
    }

    private Document2 image(int row) {
        return (Document2) rows.get(row);
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        if (columns == null) {
            columns = new TableColumn2[] {
                    new Column("Schlüssel") {
                        @Override
                        public Object getValue(int row) {
                            return image(row).getExtension();
                        }
                    },
                    new Column("Beschreibung") {
                        @Override
                        public Object getValue(int row) {
                            return image(row).getName();
                        }

                        @Override
                        public boolean isEditable() {
                            return true;
                        }

                        // Stores the edited text with setPath and saves it at once with
                        // writeChanges. A null value passes null on.
                        @Override
                        protected void setRawValue(Object value, int row) {
                            Document2 doc = image(row);
                            doc.setPath(value == null ? null : value.toString());
                            doc.writeChanges();
                        }
                    },
                    new Column("Typ") {
                        @Override
                        public Object getValue(int row) {
                            return image(row).getPath();
                        }
                    },
                    new Column("Größe") {
                        @Override
                        public Object getValue(int row) {
                            // No known size gives an empty cell; otherwise, for example, "640 x
                            // 480".
                            Dimension size = image(row).getImageSize();
                            return size == null ? null : size.width + " x " + size.height;
                        }
                    } };
        }
        return columns;
    }

    /**
     * All four columns report String as their type.
     */
    private abstract static class Column extends TableColumn2 {
        private final String title;

        Column(String title) {
            this.title = title;
        }

        @Override
        public final String getTitle() {
            return title;
        }

        @Override
        public final Class getType() {
            return String.class;
        }
    }
}
