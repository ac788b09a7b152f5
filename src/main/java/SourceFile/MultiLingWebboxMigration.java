/*
 * Moves webbox title and content into a new per-language table, webboxi18n. It creates the table
 * with a foreign key to webbox and copies every webbox row into it, tagged with the two-letter
 * code of the default language. Only after the copy does it drop the title and content columns
 * from webbox. Every statement passes through the dialect's replacements, and try-with-resources
 * closes the result set, the insert and the statement.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class MultiLingWebboxMigration extends Migration
{
    @Override
    public final String getName ()
    {
        return "multi_ling_webbox";
    }

    @Override
    public final Date getDate ()
    {
        return new GregorianCalendar (2013, Calendar.MAY, 9, 20, 45).getTime ();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException
    {
        String stmtS = dialect.applyReplacements ("CREATE TABLE webboxi18n " +
                                                      "(" +
                                                      "  webboxid INTEGER NOT NULL," +
                                                      "  lang VARCHAR(2) NOT NULL," +
                                                      "  title VARCHAR(50) NOT NULL," +
                                                      "  content VARCHAR," +
                                                      "  CONSTRAINT webboxi18n_webbox_ref FOREIGN KEY (webboxid) REFERENCES webbox" +
                                                      ");");
        // One Statement serves the CREATE, the SELECT and both ALTERs; its result set is closed
        // before the ALTERs reuse it.
        try (Statement stmt = conn.createStatement ())
        {
            stmt.executeUpdate (stmtS);
            try (PreparedStatement pstmt = conn.prepareStatement (dialect.applyReplacements ("INSERT INTO webboxi18n (webboxid,title,content,lang) VALUES (?,?,?,?)")))
            {
                // The language is bound once before the loop and stays set for every insert, while
                // the other three parameters change per row.
                pstmt.setString (4, Language.getDefaultLanguage().getTwoLetterCode());
                stmtS = dialect.applyReplacements ("SELECT id,title,content FROM webbox");
                try (ResultSet rs = stmt.executeQuery (stmtS))
                {
                    while (rs.next())
                    {
                        pstmt.setInt (1, rs.getInt (1));
                        pstmt.setString (2, rs.getString (2));
                        pstmt.setString (3, rs.getString (3));
                        pstmt.executeUpdate ();
                    }
                }
            }
            // The drops must follow the copy loop because the SELECT reads these columns. The new
            // title column is NOT NULL, so a webbox with a null title fails its insert before
            // anything is dropped.
            stmtS = dialect.applyReplacements ("ALTER TABLE webbox DROP COLUMN title");
            stmt.executeUpdate (stmtS);
            stmtS = dialect.applyReplacements ("ALTER TABLE webbox DROP COLUMN content");
            stmt.executeUpdate (stmtS);
        }
    }
}
