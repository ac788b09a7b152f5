package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The lookup of a name among given names, as the schema update uses it to pick the pages it copies, and the help lists of the free fields. */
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

        // the course help lists the course free fields, the person help the person free fields
        AppPreferences.setProperty("veranstaltung.free1.name", "Raum", false);
        AppPreferences.setProperty("person.free1.name", "Matrikel", false);
        assertEquals("<li>$$Raum$$ wird ersetzt durch die Spalte Raum</li>", AddressFormatter.getCourseHelpHtml());
        assertEquals("<li>$$Matrikel$$ wird ersetzt durch die Spalte Matrikel</li>", AddressFormatter.getPersonHelpHtml());
        assertTrue(ReportSection.PLACEHOLDER_NAMES.endsWith("Spalte Raum</li>"), ReportSection.PLACEHOLDER_NAMES);
    }
}
