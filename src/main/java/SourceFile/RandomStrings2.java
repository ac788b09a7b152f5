package SourceFile;

import java.util.List;

/**
 * Random numbers, choices and texts for simulated participants, examples and test data.
 */
public final class RandomStrings2 extends RandomBase {
    private static final String[] WORDS = {"Lorem", "ipsum", "dolor", "sit", "amet", "consetetur",
            "sadipscing", "elitr", "sed", "diam", "nonumy", "eirmod", "tempor", "invidunt", "ut", "labore",
            "et", "dolore", "magna", "aliquyam", "erat", "voluptua", "at", "vero", "eos", "accusam", "justo",
            "duo", "dolores", "ea", "rebum"};

    private RandomStrings2() {
    }

    /** A number from 0 to bound - 1. */
    public static int below(int bound) {
        return random.nextInt(bound);
    }

    public static int randomIndex(int bound) {
        return below(bound);
    }

    public static int nextInt(int bound) {
        return below(bound);
    }

    /** A number from min to max - 1. */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static int randomNumber(int min, int max) {
        return nextInt(min, max);
    }

    /** A number from min to max, both included. */
    public static int between(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** True in percent of 100 cases. */
    public static boolean chance(int percent) {
        return random.nextInt(100) < percent;
    }

    public static boolean coinFlip() {
        return random.nextBoolean();
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    /** Whether an optional example value is filled in: in half of the cases. */
    public static boolean shouldInsertExample() {
        return random.nextBoolean();
    }

    /** A random element of the list; null for an empty list. */
    public static Object pick(List list) {
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    public static String nextString(int length) {
        return randomString(length);
    }

    /** A random string of 16 characters, e.g. to verify that a form came from this program. */
    public static String randomString() {
        return randomString(16);
    }

    /** A random token of 8 characters, e.g. for a short link. */
    public static String randomToken() {
        return randomString(8);
    }

    /** Random letters, between minLength and maxLength of them, starting upper case like a name. */
    public static String randomLetters(int minLength, int maxLength) {
        int length = between(minLength, maxLength);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = (char) ('a' + random.nextInt(26));
            sb.append(i == 0 ? Character.toUpperCase(c) : c);
        }
        return sb.toString();
    }

    /** Sample text of random words, at most maxLength characters long. */
    public static String randomText(int maxLength) {
        int target = between(Math.min(10, maxLength), maxLength);
        StringBuilder sb = new StringBuilder();
        while (true) {
            String word = WORDS[random.nextInt(WORDS.length)];
            int needed = sb.length() == 0 ? word.length() : sb.length() + 1 + word.length();
            if (needed > target) break;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word);
        }
        return sb.toString();
    }
}
