/*
 * Deletes the selected paper questionnaire settings. Only ListItem2 entries other than the system
 * default are kept, and the first setting that reports a delete blocker stops everything. After a
 * confirmation, each setting's row in its owner's paper results is deleted on one database
 * connection. The settings are then removed from the cache, all entries are invalidated, and the
 * list and toolbar are updated. The connection is released once, together with the exception when
 * a SQLException occurs.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Toolbar button of the paper questionnaire settings: deletes the selected settings after asking.
 * The system default and settings still in use (see ListItem2.getDeleteBlocker) are not deleted.
 */
final class DeleteActionListener implements ActionListener {

    private static final Logger logger = Logger.getLogger(DeleteActionListener.class);

    private final PqSettingsPanel panel;

    DeleteActionListener(PqSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List selected = new ArrayList();
        for (Iterator it = panel.getSelectedSettings().iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof ListItem2 && item != ListItem2.DEFAULT_SETTING) {
                selected.add(item);
            }
        }
        // Nothing deletable was selected (for example only the default), so it returns without
        // asking.
        if (selected.isEmpty()) {
            return;
        }
        for (Iterator it = selected.iterator(); it.hasNext();) {
            ListItem2 setting = (ListItem2) it.next();
            String blocker = setting.getDeleteBlocker();
            // One blocked setting cancels the whole deletion: none is deleted, and the error names
            // that setting.
            if (blocker != null) {
                UiFactory.showErrorMessage(setting.getName13() + ": " + blocker);
                return;
            }
        }
        if (!UiFactory.confirm("Einstellung(en) löschen",
                selected.size() == 1 ? "Soll die Einstellung wirklich gelöscht werden?"
                        : "Sollen die " + selected.size() + " Einstellungen wirklich gelöscht werden?")) {
            return;
        }
        Database db = Initializer.getDbmsHolder();
        Connection connection = null;
        try {
            // The rows of the settings in their evaluations' paper settings. A deleted row takes
            // the last row in its place, so the rows are deleted from the highest down.
            List rows = new ArrayList();
            for (Iterator it = selected.iterator(); it.hasNext();) {
                ListItem2 setting = (ListItem2) it.next();
                int row = ResultParamCache.indexOf(PaperSurveySettings.paperId, setting.owner,
                        String.valueOf(setting.id));
                // A setting with no row in its owner's paper settings (-1) is skipped for the
                // database but is still removed from the cache below.
                if (row != -1) {
                    rows.add(new int[] {setting.owner.getId().intValue(), row});
                }
            }
            // Sorts across all owners by row index alone, highest first; for example, entries
            // (7,5), (3,2) and (7,2) are deleted starting with row 5, then the two rows 2.
            rows.sort((a, b) -> Integer.compare(((int[]) b)[1], ((int[]) a)[1]));
            connection = db.getConnection(DeleteActionListener.class);
            for (Iterator it = rows.iterator(); it.hasNext();) {
                int[] row = (int[]) it.next();
                PaperSurveySettings.getInstance().deleteResults(connection, row[0], row[1]);
            }
            for (Iterator it = selected.iterator(); it.hasNext();) {
                ListItem2 setting = (ListItem2) it.next();
                ListItem2.CACHE.remove(setting.id);
            }
        } catch (SQLException ex) {
            logger.error("paper questionnaire settings could not be deleted", ex);
            // Releases the connection with the exception and clears the variable, so the finally
            // block does not release it a second time.
            db.releaseConnection(connection, ex);
            connection = null;
            UiFactory.showErrorMessage("Die Einstellungen konnten nicht gelöscht werden.");
            return;
        } finally {
            if (connection != null) {
                db.releaseConnection(connection, null);
            }
        }
        ListItem2.invalidateAll();
        panel.listModel.removeSettings(selected);
        panel.validateToolbar();
    }
}
