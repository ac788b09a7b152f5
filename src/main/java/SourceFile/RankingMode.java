package SourceFile;

import java.util.Comparator;

/**
 * Order of a ranking: by score, best (highest) or lowest score first. Entries with equal scores
 * are ordered by course label.
 */
public enum RankingMode {
    HIGHEST_FIRST("desc", true),
    LOWEST_FIRST("asc", false);

    /** Stored value of the setting. */
    public final String value;

    /** Compares {@link RankingResultLabel}s in this order. */
    public final Comparator comparator;

    RankingMode(String value, final boolean descending) {
        this.value = value;
        this.comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                RankingResultLabel a = (RankingResultLabel) o1;
                RankingResultLabel b = (RankingResultLabel) o2;
                int result = descending ? Double.compare(b.score, a.score) : Double.compare(a.score, b.score);
                if (result == 0 && a.evaluation != null && b.evaluation != null) {
                    result = String.valueOf(a.evaluation.getName()).compareTo(String.valueOf(b.evaluation.getName()));
                }
                return result;
            }
        };
    }

    /**
     * The mode stored as value (or by its name); an unknown or empty value gives HIGHEST_FIRST.
     */
    public static RankingMode fromValue(String value) {
        for (RankingMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value) || mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return HIGHEST_FIRST;
    }
}
