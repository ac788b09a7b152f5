/*
 * Reuses the mail column set and prepends the token and validity columns.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Dozentenmails
 */
public final class LecturerMailTableModel extends EventMailTableModel {
    public LecturerMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "TableModelVeranstaltungenSendMail.DozMails";
    }

    @Override
    public final ArrayList createColumns() {
        var columns = super.createColumns();
        // Inserting at 0 and then at 1 yields TokenColumn, then ValidUntilColumn, then the
        // parent's columns in their order.
        columns.add(0, new TokenColumn(this));
        columns.add(1, new ValidUntilColumn(this));
        return columns;
    }

}
