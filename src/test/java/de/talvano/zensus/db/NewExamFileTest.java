/*
 * Initializes the program and points its database holder at a fresh HSQLDB file database in a
 * temporary directory. It then creates the KLAUS schema and runs the upgrade step, and expects
 * version 175 with no migrations pending.
 */
package de.talvano.zensus.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import SourceFile.Database;
import SourceFile.DatabaseSettings;
import SourceFile.SqlDialect;
import SourceFile.SurveyProduct;
import de.talvano.zensus.Initializer;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The database of a new exam file: built from creater.sql at the version the program expects. */
class NewExamFileTest {

    @Test
    void aNewDatabaseIsBuiltAtTheCurrentVersionAndNeedsNoUpgrade(@TempDir File dir) {
        Initializer.initialize(null, null);
        String url = "jdbc:hsqldb:file:" + new File(dir, "klausdb");
        Database db = Initializer.getDbmsHolder();
        db.init(new DatabaseSettings("filedb", "pr\u00e4fix", "Fixed File DB", "sa", "", url, "foo",
                SqlDialect.forUrl(url), false));
        // Before any schema exists, the empty database reports version zero.
        assertEquals(0.0, DatabaseSchema.getVersionOrZero());

        DatabaseSchema.createSchema(SurveyProduct.KLAUS);
        // Running the upgrade right after creation must leave the version unchanged.
        DatabaseSchema.updateSchema(false);

        assertEquals(175.0, DatabaseSchema.getVersion());
        assertFalse(DatabaseSchema.hasPendingMigrations());
    }
}
