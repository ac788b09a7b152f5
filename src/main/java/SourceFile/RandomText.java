package SourceFile;

/**
 * Random texts for generated test questions and answers: short question names and answer texts
 * made from a small vocabulary.
 */
public final class RandomText extends RandomBase {

    private static final String[] ADJECTIVES = {
        "klare", "gute", "schnelle", "ruhige", "neue", "alte", "kleine", "große", "helle", "dunkle",
        "einfache", "schwierige", "interessante", "moderne", "genaue"
    };

    private static final String[] NOUNS = {
        "Vorlesung", "Übung", "Aufgabe", "Frage", "Antwort", "Methode", "Theorie", "Struktur",
        "Gliederung", "Erklärung", "Literatur", "Prüfung", "Lösung", "Beispiel", "Darstellung"
    };

    private static final String[] TOPICS = {
        "Grundlagen", "Statistik", "Analysis", "Algebra", "Geschichte", "Recht", "Biologie",
        "Chemie", "Physik", "Informatik", "Psychologie", "Pädagogik"
    };

    private RandomText() {
    }

    /** A short text such as "die klare Methode". */
    public static String nextText() {
        return "die " + pick(ADJECTIVES) + " " + pick(NOUNS);
    }

    /** A question name such as "Statistik 7". */
    public static String nextName() {
        return pick(TOPICS) + " " + (random.nextInt(99) + 1);
    }

    /** Some sentences of filler text. */
    public static String nextParagraph(int sentences) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentences; i++) {
            String s = nextText();
            sb.append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).append(" zur ")
                    .append(pick(TOPICS)).append(" ist ").append(pick(ADJECTIVES).replaceAll("e$", ""))
                    .append(". ");
        }
        return sb.toString().trim();
    }

    static String pick(String[] words) {
        return words[random.nextInt(words.length)];
    }
}
