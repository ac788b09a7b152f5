package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Manage column widths in a table. The prefs are stored in a users configuration
 */
public class ColumnPrefs {

    private static Logger logger = Logger.getLogger(ColumnPrefs.class);
    public String prefsKey;


    /**
     * The key is "colsel." plus the table id, so a 75-character id gives an 82-character key. Keys
     * over 80 characters are only logged (and shown while DialogUtils.isBusy() is true); the key
     * is still used unchanged.
     */
    public ColumnPrefs(String tableId) {
        this.prefsKey = "colsel." + tableId;
        if (prefsKey.length() > Preferences.MAX_KEY_LENGTH) {
            logger.error("Model name too long for user prefs: " + tableId); //$NON-NLS-1$
            if (DialogUtils.isBusy()) {
                DialogUtils.showMessage("Model name too long for user prefs: " + tableId); //$NON-NLS-1$
            }
        }
    }

    /**
     * Parses "name#index#width#visible|..." into ColumnSetting objects sorted by index. A null
     * string gives null and an empty string an empty list. Example:
     * "Name#0#120#true|Date#1#80#true" gives Name at index 0 with width 120, then Date at index 1
     * with width 80.
     */
    private ArrayList parseSettings(String value) {
        if (value == null) {
            return null;
        }
        ArrayList l = new ArrayList();

        StringTokenizer t = new StringTokenizer(value, "|");
        while (t.hasMoreTokens()) {
            String col = t.nextToken();
            StringTokenizer t2 = new StringTokenizer(col, "#");
            // StringTokenizer merges adjacent delimiters, so "a##1#2" has three tokens, not four,
            // and is skipped without a log entry. A non-numeric index or width is logged and
            // skipped instead.
            if (t2.countTokens() == 4) {
                try {
                    String s = t2.nextToken();
                    // Boolean.parseBoolean never throws: any text other than "true" (ignoring
                    // case) means not visible.
                    ColumnSetting setting =
                            new ColumnSetting(s,
                                    Integer.parseInt(t2.nextToken()),
                                    Integer.parseInt(t2.nextToken()),
                                    Boolean.parseBoolean(t2.nextToken()));
                    l.add(setting);
                } catch (NumberFormatException e) {
                    logger.error("Could not parse colum config:" + col, e); //$NON-NLS-1$
                }
            }
        }
        // Sorted by stored index so the repositioning in buildColumnList handles lower target
        // positions first.
        Collections.sort(l, new ColumnOrderComparator(this));
        return l;
    }

    /**
     * The list position is written as the index, so the stored order is the on-screen order. A
     * repeated header keeps only its first entry, but i still counts the skipped ones, so indices
     * can have gaps. Every entry is written as visible and ends with '|'. Example: A (100 px), B
     * (50 px) gives "A#0#100#true|B#1#50#true|". Header texts containing '#' or '|' do not parse
     * back into the same entries.
     */
    public static String buildSettingsString(List columns) {
        // create key/value pairs
        Set s = new HashSet();
        StringBuilder value = new StringBuilder();
        int n = columns.size();
        for (int i = 0; i < n; i++) {
            TableColumn c = (TableColumn) columns.get(i);
            // The header value must be non-null; its text is the column's name in the settings.
            String id = c.getHeaderValue().toString();
            // NOTE: currently, the same column can only be in the list once
            if (!s.contains(id)) {
                value.append(id);
                value.append("#"); //$NON-NLS-1$
                value.append(i);
                value.append("#"); //$NON-NLS-1$
                value.append(c.getWidth());
                // definitely visible
                value.append("#"); //$NON-NLS-1$
                value.append(true);
                value.append("|"); //$NON-NLS-1$
                s.add(id);
            }
        }
        return value.toString();
    }

    /**
     * Builds a list of column settings from the given value string and the set
     * of column definitions passed. The order of columns is taken from the
     * value string. Columns that are in the settings but can not be found
     * among the passed columns are not displayed. If there are no settings or
     * the settings specify no visible column, all sortable columns of the
     * passed definitions are used.
     * @param columns the columns to return. Must be <i>all</i> columns, not
     * only the ones displayed!
     * @param settingsString the settings String from a
     * previous call to {@link #buildSettingsString(List)} save in the
     * configuration
     * @return the columns as a list of column settings. Only the columns that
     * are in {@code columns} are returned, others are discarded.
     */
    public final ArrayList buildColumnList(TableColumn2[] columns, String settingsString) {
        // column names that have a visibleValue in settings
        ArrayList visibleNames;
        // Holds titles in display order; staying empty here or after retainAll selects the
        // fallback below.
        ArrayList names = new ArrayList();

        // parse the settings string
        ArrayList settings = parseSettings(settingsString);
        // the order is set by the positions - if there are any
        if (settings != null) {
            // get the passed column names
            for (TableColumn2 column : columns) {
                names.add(column.getTitle());
            }

            // the set of column names that should be visible
            visibleNames = new ArrayList();
            // put columns that are found in the settings in the order that is
            // specified in the settings
            for (Object setting1 : settings) {
                ColumnSetting setting = (ColumnSetting) setting1;
                // the column in the config must still exist in the columns,
                // e.g. a column may have been removed from the table while the
                // config still contains it
                if (!names.contains(setting.name)) {
                    continue;
                }

                // reposition the column
                if (setting.index >= 0 && setting.index < names.size()) {
                    // the column is not at the correct index yet
                    if (names.indexOf(setting.name) != setting.index) {
                        // remove the item..
                        String s = (String) names.remove(setting.index);
                        // ...and add it again at the end...
                        names.add(s);
                        // ...then remove the item that at the correct
                        // position...
                        names.remove(setting.name);
                        // ...and insert it again at the correct position
                        names.add(setting.index, setting.name);
                    }
                }

                // remember the column for the visible check below
                if (setting.visible) {
                    visibleNames.add(setting.name);
                }
            }

            // remove columns from the names that should not be visible
            names.retainAll(visibleNames);
        }

        // A settings string that parses to an empty list is non-null but leaves names empty, so it
        // falls back as well.
        if (settings == null || names.isEmpty()) {
            // there were no settings OR there were settings, but they specify no columns to display.
            // display all sortable columns as a fallback
            for (TableColumn2 column : columns) {
                if (column.isSortable()) {
                    names.add(column.getTitle());
                }
            }
        }

        ArrayList colList = new ArrayList();
        ArrayList uniqueNames = new ArrayList(); // List<String>

        // the columns must be added in a stable order, so duplicates are removed
        // with a list instead of a set
        for (Object name : names) {
            if (!uniqueNames.contains(name)) {
                uniqueNames.add(name);
            }
        }

        // for every column :
        for (Object uniqueNameObj : uniqueNames) {
            String uniqueName = (String) uniqueNameObj;
            boolean added = false;
            // try to use the setting for the column, but only if there are column settings to use
            if (settings != null) {
                // Collated comparison here, unlike the exact contains() checks above; every
                // matching setting is added, not only the first.
                for (Object setting1 : settings) {
                    ColumnSetting setting = (ColumnSetting) setting1;
                    if (Messages.equalsCollated(uniqueName, setting.name)) {
                        // colums is handled/added by the settings
                        colList.add(setting);
                        added = true;
                    }
                }
            }
            // no setting for the column, could also be new, create a new one
            if (!added) {
                // The new setting takes its index from the position among all definitions, the
                // default width, and isSortable() as its visible flag.
                for (int i = 0; i < columns.length; i++) {
                    TableColumn2 tc2 = columns[i];
                    if (!Messages.equalsCollated(uniqueName, tc2.getTitle())) {
                        continue;
                    }
                    ColumnSetting cs = new ColumnSetting(tc2.getTitle(), i, tc2.getDefaultWidth(), tc2.isSortable());
                    colList.add(cs);
                }
            }

        }

        return colList;
    }




    /**
     * Applies the settings to each column individually = width is specified
     * here, overriding resizing of the columns. the table <b>must</b> already
     * be initialized correctly before calling this method
     *
     * @param table the table
     * @param model the table model
     */
    public static void applyColumnWidths(JTable table, BaseTableModel model) {
        // Columns are matched to the model by identifier text. Minimum width is half the stored
        // width and maximum is the page size: width 120 and page size 300 give preferred 120,
        // minimum 60, maximum 300; width 75 gives minimum 37.
        TableColumnModel colMod = table.getColumnModel();
        Enumeration en = colMod.getColumns();
        while (en.hasMoreElements()) {
            TableColumn col = (TableColumn) en.nextElement();
            int index = model.findColumn(col.getIdentifier().toString());
            if (index == -1) {
                logger.error("could not find column for " + col.getIdentifier()); //$NON-NLS-1$
                continue;
            }
            int w = model.getColumnWidth(index);
            int maxW = model.getPageSizeAt(index);
            col.setPreferredWidth(w);
            col.setMinWidth(w / 2);
            col.setMaxWidth(maxW);
            logger.debug("Setting for column " + col.getIdentifier() + " width:" + w + " minWidth:" + w / 2 + //$NON-NLS-1$    //$NON-NLS-2$    //$NON-NLS-3$
                    " maxWidth:" + maxW); //$NON-NLS-1$
        }
    }



    /** The names under which the tables apply their stored column widths; see applyColumnWidths. */
    public static void install(JTable table, BaseTableModel model) {
        applyColumnWidths(table, model);
    }

    public static void apply(JTable table, BaseTableModel model) {
        applyColumnWidths(table, model);
    }

    public static void applyTo(JTable table, BaseTableModel model) {
        applyColumnWidths(table, model);
    }
}
