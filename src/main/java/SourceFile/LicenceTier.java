/*
 * Maps the two row limits reported by AppFrames onto a named licence tier and checks them against
 * the largest tier's caps; both methods read the limits fresh on each call.
 */
package SourceFile;

public final class LicenceTier {

    private static final String[] TIER_NAMES = {"Probierversion", "Einsteiger", "Standard", "Profi"};      
    private static final int[] ENTRY_LIMITS = {10, 100, 500};
    private static final int[] SIZE_LIMITS = {100, 100, 500};

    public static String getTierName() {
        int firstMeasure = AppFrames.getSearchRowLimit();
        int secondMeasure = AppFrames.getNormalRowLimit();

        // A negative value in either limit skips the table and falls through to the last name.
        // Otherwise the first tier whose two caps both fit wins: search 100 and normal 50 fail
        // tier 0 (50 > 10) and match tier 1.
        if (secondMeasure >= 0 && firstMeasure >= 0) {
            for (int i = 0; i < 3; i++) {
                int sizeLimit = SIZE_LIMITS[i];
                int entryLimit = ENTRY_LIMITS[i];
                if (firstMeasure <= sizeLimit && secondMeasure <= entryLimit) {
                    return TIER_NAMES[i];
                }
            }
        }
        return TIER_NAMES[3];
    }

    public static boolean isWithinLimits() {
        final int firstMeasure = AppFrames.getSearchRowLimit();
        final int secondMeasure = AppFrames.getNormalRowLimit();

        // When both limits are zero or below the result is false; otherwise both must fit the
        // tier-2 caps of 500, so a single negative value next to a small positive one still
        // passes.
        if (secondMeasure > 0 || firstMeasure > 0) {
            return firstMeasure <= SIZE_LIMITS[2] && secondMeasure <= ENTRY_LIMITS[2];
        }
        return false;
    }

    public static int getFirstMeasure() {
        return AppFrames.getSearchRowLimit();
    }

    public static int getSecondMeasure() {
        return AppFrames.getNormalRowLimit();
    }

}
