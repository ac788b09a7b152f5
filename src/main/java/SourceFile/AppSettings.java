package SourceFile;

/**
 * Settings of the application that are kept in the user preferences rather than in a document.
 */
public final class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    /** Preference key of the grade the sliding clause falls back to. */
    private static final String FALLBACK_GRADE_KEY = "klaus.grading.fallback.index";

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Index, in the grading key sorted by points, of the lowest passing grade: the grade a score
     * below it gets under the sliding clause. Without a stored value it is the entry after the
     * failing grade (index 1).
     */
    public int getFallbackGradeIndex() {
        final Integer stored = AppPreferences.getInteger(FALLBACK_GRADE_KEY);
        return stored == null ? 1 : stored.intValue();
    }
}
