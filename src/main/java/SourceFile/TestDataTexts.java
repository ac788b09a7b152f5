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

    private static final String[] COURSE_TYPES = {
        "Vorlesung", "Seminar", "Übung", "Praktikum", "Kolloquium", "Tutorium", "Exkursion"
    };

    private static final String[][] SCALE_LABELS = {
        {"sehr gut", "sehr schlecht"}, {"trifft voll zu", "trifft gar nicht zu"},
        {"sehr hoch", "sehr niedrig"}, {"immer", "nie"}, {"sehr zufrieden", "sehr unzufrieden"}
    };

    private static final String[] INFIXES = {"a", "e", "i", "o", "u", "x", "-", "2"};

    private TestDataTexts() {
    }

    /** The names of the course types of a test evaluation. */
    static String[] courseTypeNames() {
        return COURSE_TYPES.clone();
    }

    static String courseName() {
        return RandomText.pick(COURSE_TYPES) + " " + RandomText.nextName();
    }

    static String randomLastName() {
        return RandomNames.randomLastName();
    }

    /** An external id such as "P-4711". */
    static String randomExtId() {
        return "P-" + (1000 + random.nextInt(9000));
    }

    /** An additional name part such as an academic title, mostly empty. */
    static String randomAdditional() {
        int r = random.nextInt(10);
        return r == 0 ? "Dr." : r == 1 ? "Prof. Dr." : "";
    }

    static String randomEvaluationName() {
        return "Evaluation " + subjectPrefix();
    }

    static String randomAnswerText() {
        String s = RandomText.nextText();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The two pole labels of a scale, the good one first. */
    static String[] randomScaleLabels() {
        return SCALE_LABELS[random.nextInt(SCALE_LABELS.length)].clone();
    }

    static String randomScaledText() {
        return "Wie beurteilen Sie " + RandomText.nextText() + "?";
    }

    static String randomMultipleChoiceText() {
        return "Was trifft auf " + RandomText.nextText() + " zu?";
    }

    static String randomFreeTextText() {
        return "Was möchten Sie zu " + RandomText.nextText() + " anmerken?";
    }

    static String randomNumberText() {
        return "Wie viele Stunden haben Sie für " + RandomText.nextText() + " aufgewendet?";
    }

    /** A free text answer of one or two sentences. */
    static String randomFreeTextAnswer() {
        return RandomText.nextParagraph(1 + random.nextInt(2));
    }

    /** The text of an "other" answer. */
    static String randomOtherAnswer() {
        return "Sonstiges: " + RandomText.nextText();
    }

    /** A short piece inserted into a text to make it unique. */
    static String randomInfix() {
        return INFIXES[random.nextInt(INFIXES.length)];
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
