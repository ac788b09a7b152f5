/*
 * Uses exactly the columns of EventMailTableModel; only the name returned by getModelName differs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class TokenMailTableModel extends EventMailTableModel {
    public TokenMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "TableModelVeranstaltungenSendMail.Tokens";
    }

    @Override
    public final ArrayList createColumns() {
        // Returns the parent's list with nothing added, removed or reordered.
        return super.createColumns();
    }

}
