/*
 * Backs a table with the documents that Document2.queryByFach returns for one subject, one row per
 * document, in the order of the query. Rows are loaded in the constructor and again by reload,
 * which clears the list first and then fires a full data change so the table redraws. The column
 * definitions are built once, on first request, and then kept; each column reads its cell from the
 * row's Document2 through document(row). Only the description column can be edited, and only when
 * the model was built with allowsCreate; an edit is written back at once.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of all documents stored for a subject: key, description, type and date of insertion.
 * When documents may be created here, the description can be edited in the table.
 */
final class DocumentTableModel extends BaseTableModel {
    private final Subject subject;
    /**
     * Holds Document2 objects; the table's row index is used directly as the index into this list.
     */
    private final List rows = new ArrayList();
    /**
     * Stays null until getColumnDefinitions first runs.
     */
    private TableColumn2[] columns;

    DocumentTableModel(Subject subject, boolean allowsCreate) {
        this.subject = subject;
        // The editable field is inherited; the description column reads it on each isEditable
        // call, so it governs editing for the model's whole life.
        this.editable = allowsCreate;
        reload();
    }

    /** Reads the documents of the subject again. */
    final void reload() {
        rows.clear();
        // With no subject the table stays empty, and no query is made.
        if (subject != null) {
            rows.addAll(Document2.queryByFach(subject));
        }
        // Fired even when the subject is null, so a table that showed rows before is emptied.
        fireTableDataChanged();
    }

    @Override
    protected final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelDocuments";
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getRowValue(int row) {
        return rows.get(row);
    }

    private Document2 document(int row) {
        return (Document2) rows.get(row);
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        // The columns read through document(row) on every call, so the same cached array stays
        // valid after reload.
        if (columns == null) {
            columns = new TableColumn2[] {
                    new Column("Schlüssel") {
                        @Override
                        public Object getValue(int row) {
                            return document(row).getExtension();
                        }
                    },
                    new Column("Beschreibung") {
                        @Override
                        public Object getValue(int row) {
                            return document(row).getName();
                        }

                        @Override
                        public boolean isEditable() {
                            return editable;
                        }

                        @Override
                        protected void setRawValue(Object value, int row) {
                            // Stores the typed value (null stays null) and persists the document
                            // immediately rather than on a later save.
                            Document2 doc = document(row);
                            doc.setPath(value == null ? null : value.toString());
                            doc.writeChanges();
                        }
                    },
                    new Column("Typ") {
                        @Override
                        public Object getValue(int row) {
                            return document(row).getPath();
                        }
                    },
                    new Column("Datum") {
                        @Override
                        public Object getValue(int row) {
                            Document2 doc = document(row);
                            // getPath reloads the metadata, the date included
                            doc.getPath();
                            return doc.insertDate == null ? null : de.talvano.common.Stuff.formatDate(doc.insertDate);
                        }
                    } };
        }
        return columns;
    }

    /**
     * Shared base of the four columns: a fixed title, and String as the declared type of every
     * cell.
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
