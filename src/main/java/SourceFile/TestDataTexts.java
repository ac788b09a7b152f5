package SourceFile;

/**
 * Texts for the test database generator: names of evaluations, catalogs and question blocks and
 * filler texts for portal notes.
 */
final class TestDataTexts extends RandomBase {

    private static final String[] SUBJECT_PREFIXES = {
        "Sommersemester", "Wintersemester", "Lehrevaluation", "Studienjahr"
    };

    private static final String[] CATALOG_NAMES = {
        "Vorlesungsbogen", "Seminarbogen", "Übungsbogen", "Praktikumsbogen", "Laborbogen",
        "Kolloquiumsbogen", "Sprachkursbogen"
    };

    private static final String[] BLOCK_NAMES = {
        "Allgemeine Angaben", "Zur Lehrveranstaltung", "Zur Person", "Organisation",
        "Arbeitsaufwand", "Materialien", "Gesamturteil"
    };

    private TestDataTexts() {
    }

    static String subjectPrefix() {
        return RandomText.pick(SUBJECT_PREFIXES);
    }

    static String randomFirstName() {
        return RandomNames.randomFirstName();
    }

    static String randomCatalogName() {
        return RandomText.pick(CATALOG_NAMES) + " " + (random.nextInt(9) + 1);
    }

    static String blockName() {
        return RandomText.pick(BLOCK_NAMES);
    }

    static String tutorBlockName() {
        return "Zur Tutorin / zum Tutor";
    }

    static String randomInfoText() {
        return "Hinweis: " + RandomText.nextParagraph(2);
    }

    static String randomHelpText() {
        return "Hilfe: " + RandomText.nextParagraph(3);
    }
}
