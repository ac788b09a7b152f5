/*
 * Returns random first and last names for generated test participants. Each name comes from one of
 * two fixed lists of thirty entries, picked with the shared secure random source of RandomBase.
 */
package SourceFile;

/**
 * Random first and last names for generated test participants.
 */
public final class RandomNames extends RandomBase {

    private static final String[] FIRST_NAMES = {
        "Anna", "Ben", "Clara", "David", "Emma", "Felix", "Greta", "Hannah", "Ida", "Jonas",
        "Karl", "Lena", "Max", "Nina", "Oskar", "Paula", "Quirin", "Rosa", "Simon", "Tina",
        "Ulrich", "Vera", "Wolfgang", "Xenia", "Yusuf", "Zoe", "Leon", "Mia", "Paul", "Sophie"
    };

    private static final String[] LAST_NAMES = {
        "Müller", "Schmidt", "Schneider", "Fischer", "Weber", "Meyer", "Wagner", "Becker",
        "Schulz", "Hoffmann", "Schäfer", "Koch", "Bauer", "Richter", "Klein", "Wolf",
        "Schröder", "Neumann", "Schwarz", "Zimmermann", "Braun", "Krüger", "Hofmann", "Hartmann",
        "Lange", "Schmitt", "Werner", "Krause", "Meier", "Lehmann"
    };

    private RandomNames() {
    }

    public static String randomFirstName() {
        // nextInt(30) yields 0 to 29, so every first name is equally likely and the index is
        // always in range; the same holds for the last names below.
        return FIRST_NAMES[random.nextInt(FIRST_NAMES.length)];
    }

    public static String randomLastName() {
        return LAST_NAMES[random.nextInt(LAST_NAMES.length)];
    }
}
