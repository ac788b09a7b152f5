package SourceFile;

/**
 * Optional parts of the program that the user switches on in the preferences (for example
 * "dynamicgrade"); a switch is on when the preference of that name is true.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isEnabled(String name) {
        return AppPreferences.getBoolean(name);
    }
}
