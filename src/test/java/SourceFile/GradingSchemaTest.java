/*
 * Checks that a grading scheme survives a round trip through its CSV text, that replacing its keys
 * sets or clears the selection, how the presence of the v2 field changes the points read back, and
 * that malformed lines throw IllegalArgumentException.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Grading keys as an exam stores them: the CSV form of a grading scheme. */
class GradingSchemaTest {

    @Test
    void aSchemeIsReadBackFromItsCsvWithItsKeysSelectionAndSpecialGrades() {
        GradingSchema scheme = new GradingSchema("Noten", GradingType.NORMAL, false, false);
        // The boolean passed with a key marks the key to select. Only the key added with true is
        // expected as the selected key after the round trip.
        scheme.addKey(new GradeKey(Integer.valueOf(50), "4,0"), false);
        scheme.addKey(new GradeKey(Integer.valueOf(90), "1,0"), true);
        GradeKey failed = new GradeKey(Integer.valueOf(0), "5,0");
        failed.exceptional = true;
        scheme.addKey(failed, false);

        GradingSchema read = new GradingSchema(scheme.toCsv());

        assertEquals("Noten", read.name);
        assertEquals(GradingType.NORMAL, read.roundMethod);
        assertEquals(scheme.getKeyLabels(), read.getKeyLabels());
        assertEquals(scheme.getKeyPoints(), read.getKeyPoints());
        assertEquals("1,0", read.selectedKey.label);
        // The exceptional key is found by the position of its label in getKeyLabels. The cast is
        // needed because keys hands back plain objects.
        assertTrue(((GradeKey) read.keys.get(read.getKeyLabels().indexOf("5,0"))).exceptional);
    }

    @Test
    void theSameKeysWithoutASelectionClearTheSelectedGrade() {
        GradingSchema scheme = new GradingSchema("Noten", GradingType.NORMAL, false, false);
        scheme.setKeys(List.of("4,0", "1,0"), List.of(50, 90), 1);
        assertEquals(1, scheme.getSelectedIndex());
        // The same labels and points with index -1 leave no key selected, rather than keeping the
        // earlier index 1.
        scheme.setKeys(List.of("4,0", "1,0"), List.of(50, 90), -1);
        assertEquals(-1, scheme.getSelectedIndex());
    }

    @Test
    void flaggedVersionOneSchemesStorePointsInHundredths() {
        // Read without the v2 field, the point value 7 comes back as 700, a factor of 100. With
        // the field, it stays 7.
        GradingSchema old = new GradingSchema("Alt;0;1;0;true;1,0;7");
        assertEquals(700, ((GradeKey) old.keys.get(0)).getPoints().intValue());
        GradingSchema current = new GradingSchema("Neu;v2;0;1;0;true;1,0;7");
        assertEquals(7, ((GradeKey) current.keys.get(0)).getPoints().intValue());
    }

    @Test
    void brokenCsvIsRefused() {
        // Compared with a valid one-key line, the first line lacks the value after the label, the
        // second gives 2 where valid lines give 1, and the third gives 3 where they give 0.
        assertThrows(IllegalArgumentException.class, () -> new GradingSchema("Kurz;0;1;0;false;1,0"));
        assertThrows(IllegalArgumentException.class, () -> new GradingSchema("Zahl;0;2;0;false;1,0;90"));
        assertThrows(IllegalArgumentException.class, () -> new GradingSchema("Index;0;1;3;false;1,0;90"));
    }
}
