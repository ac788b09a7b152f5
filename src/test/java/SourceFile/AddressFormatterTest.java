package SourceFile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The lookup of a name among given names, as the schema update uses it to pick the pages it copies. */
class AddressFormatterTest {

    @Test
    void containsValueLooksAtEveryEntryOfAShortList(@TempDir File dir) {
        Initializer.initialize(null, null);
        String url = "jdbc:hsqldb:file:" + new File(dir, "klausdb");
        Initializer.getDbmsHolder().init(new DatabaseSettings("filedb", "pr\u00e4fix", "Fixed File DB", "sa", "", url,
                "foo", SqlDialect.forUrl(url), false));
        DatabaseSchema.createSchema(SurveyProduct.KLAUS);
        DatabaseSchema.updateSchema(false);

        String[] pages = {"EvalPage", "Fragebogen"};
        assertTrue(AddressFormatter.containsValue(pages, "Fragebogen"));
        assertFalse(AddressFormatter.containsValue(pages, "Tombola"));
    }
}
