/*
 * Replaces three fixed sentences explaining how the median answer is highlighted, two German and
 * one English, with the $$medianantworttext$$ placeholder. Only resultparam values under the keys
 * erlBalken and erlBlubber are changed.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jetbrains.annotations.NonNls;

/**
 * Migrate Median Text
 */
public final class MedianTextMigration extends Migration {
    @Override
    @NonNls
    public final String getName() {
        return "mediantext";
    }

    @Override
    public final Date getDate() {
        // GregorianCalendar counts months from zero, so 5 is June.
        return new GregorianCalendar(2013, 5, 10, 12, 0).getTime();
    }

    @Override
    public final void migrate(final Connection connection, final SqlDialect databaseHelper, final SchemaUpdateDialog migrationContext) throws SQLException {

        // REPLACE leaves values without the sentence unchanged, and the three sentences differ, so
        // the order of the updates does not matter.
        executeUpdateSql(connection, databaseHelper, "UPDATE resultparam SET value=REPLACE(value, 'Der Median ist durch einen erhöhten Schriftgrad gekennzeichnet.', '$$medianantworttext$$') WHERE keyrep='erlBalken' OR keyrep='erlBlubber'");
        executeUpdateSql(connection, databaseHelper, "UPDATE resultparam SET value=REPLACE(value, 'Die Median-Antwort ist durch eine erhöhte Schriftgröße gekennzeichnet.', '$$medianantworttext$$') WHERE keyrep='erlBalken' OR keyrep='erlBlubber'");
        executeUpdateSql(connection, databaseHelper, "UPDATE resultparam SET value=REPLACE(value, 'The median answer is shown in a larger font size.', '$$medianantworttext$$') WHERE keyrep='erlBalken' OR keyrep='erlBlubber'");
    }
}
