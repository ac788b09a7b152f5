/*
 * Generates random numbers, choices, labels and identifiers from the shared random field, except
 * randomCode, which draws from its own SecureRandom. randomInRange is the core integer source:
 * randomDecimal, randomBelow, chance, randomElement, randomId and the alias methods at the end
 * build on it, so its range, with max excluded, carries into theirs.
 */
package SourceFile;

import java.security.SecureRandom;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Contains static methods for generating random values that are
 * used for IDs etc.
 */
public final class RandomIds extends RandomBase {

    private static final SecureRandom codeRandom = new SecureRandom();

    public static double randomDecimal(int min, int max) {
        double ni = randomInRange(min, max);
        double d = Math.abs(random.nextDouble());
        // ni is at most max-1 unless min equals max, so only that case subtracts, giving a value
        // between max-1 and max.
        if ((ni+d) > max)
            ni -= d;
        else
            ni += d;
        // Rounds to two decimals: 4.347 gives i=434, remainder 0.7, so 4.35.
        int i = (int) (ni*100);
        if (ni*100-i >= 0.5) i++;
        return ((double) i)/100;
    }

    public static String randomLabel(int minLength, int maxLength) {
        int i;
        do {
            i = random.nextInt();
        } while (i == Integer.MIN_VALUE);
        i = Math.abs(i)%(maxLength-minLength+1);
        i += minLength;
        return randomString(i);
    }

    public static int randomBelow(int maximumNumber) {
        return randomInRange(0, maximumNumber);
    }

    public static int randomInRange(int min, int max) {
        if (min == max) return min;
        // nextInt(max-min) yields 0 to max-min-1, so max itself is never returned.
        return random.nextInt(max-min)+min;
    }

    public static boolean chance(int percent) {
        if (percent < 0 || percent > 100)
            throw new IllegalArgumentException("Prozentzahl nicht zwischen 0 und 100!");
        int i = randomInRange(0, 100);
        // i runs 0 to 99, so percent 0 never succeeds, 100 always, and 30 on 30 of 100 values.
        if (i < percent) {
            return true;
        }
        return false;
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static Boolean randomBooleanMostlyTrue(int maxAlternatives) {
        if (chance(70))
            return true;
        return false;
    }

    public static Object randomElement(List l) {
        if (l.isEmpty())
            return null;
        if (l.size() == 1)
            return l.get(0);
        // Each index is hit exactly 13 times among the size*13 draws, e.g. 39 values for size 3,
        // so all are equally likely.
        return l.get(randomInRange(0, l.size()*13)%l.size());
    }

    // IDs and codes

    @NonNls
    public static String randomId() {
        String id = randomString(8);
        // Gives 1 to 6, so the first and last of the eight characters are kept.
        int i = randomInRange(0, 6)+1; // do not touch the first character
        int r = randomInRange(0, 10);
        return id.substring(0, i)+r+id.substring(i+1);
    }

    public static String randomCode() {
        char[] auth = new char[12];
        int i, random;
        for (i = 0; i < auth.length; i++) {
            // Each class is picked with chance one third, so a digit, at 1/30, is likelier than
            // any letter, at 1/78.
            random = codeRandom.nextInt(3);
            switch (random) {
                case 0:
                    random = 48 + codeRandom.nextInt(10);
                    break;
                case 1:
                    random = 97 + codeRandom.nextInt(26);
                    break;
                case 2:
                    random = 65 + codeRandom.nextInt(26);
                    break;
            }
            auth[i] = (char) random;
        }
        return new String(auth);
    }

    // Other call forms of the methods above

    public static int randomInt(int min, int max) {
        return randomInRange(min, max);
    }

    public static int randomBetween(int min, int max) {
        return randomInRange(min, max);
    }

    public static int randomNumber(int min, int max) {
        return randomInRange(min, max);
    }

    public static int nextInt(int max) {
        return randomBelow(max);
    }

    public static String nextId() {
        return randomId();
    }

    public static String newCode() {
        return randomCode();
    }

    public static Boolean chanceBoxed(int percent) {
        return Boolean.valueOf(chance(percent));
    }
}
