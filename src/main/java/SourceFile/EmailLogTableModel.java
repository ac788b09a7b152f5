/*
 * Copies the chosen person's mail logs into its own list, orders them, and serves each log as one
 * row to three column objects. setLecture rebuilds the list and notifies listeners. The
 * constructor calls it before applyColumnSettings, so the rows are loaded when the column settings
 * are applied.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Table of the mails sent to one person in the current evaluation: date, kind and course.
 */
public final class EmailLogTableModel extends BaseTableModel {

    /** The PersonMailLog rows shown, newest first. */
    final List entries = new ArrayList();

    private Person person;

    public EmailLogTableModel(Person person) {
        super(false);
        setLecture(person);
        applyColumnSettings();
    }

    /** Shows the mails of another person; null empties the table. */
    public final void setLecture(Person person) {
        this.person = person;
        entries.clear();
        if (person != null) {
            entries.addAll(person.mailer.getMailLogs());
            // Sorts by mail date, newest first, with undated logs last. Example: dates 1 May,
            // none, 3 May end up as 3 May, 1 May, none.
            Collections.sort(entries, new Comparator() {
                public int compare(Object a, Object b) {
                    java.util.Date da = ((PersonMailLog) a).getMailDate();
                    java.util.Date db = ((PersonMailLog) b).getMailDate();
                    if (da == null || db == null) {
                        return da == null ? (db == null ? 0 : 1) : -1;
                    }
                    return db.compareTo(da);
                }
            });
        }
        // This is also fired when person is null, so a table that showed an earlier person is
        // cleared.
        fireTableDataChanged();
    }

    public final Person getPerson() {
        return person;
    }

    @Override
    public TableColumn2[] getColumnDefinitions() {
        return new TableColumn2[] { new DatumColumn(this, (byte) 0), new EmailTypeColumn(this, (byte) 0),
                new EventColumn(this, (byte) 0) };
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public Object getRowValue(int rowIndex) {
        // Returns a PersonMailLog, and the index must be below getRowCount.
        return entries.get(rowIndex);
    }

    @Override
    protected String getModelName() {
        return "EmailLogTableModel";
    }
}
