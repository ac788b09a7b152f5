package SourceFile;

import java.util.Calendar;

/**
 * How exactly the time a questionnaire was submitted is kept: to the day, the hour or the
 * minute. Less accuracy protects the respondents.
 */
public enum TimeGranularity {
    DAY("Tagesscharf", Calendar.HOUR_OF_DAY),
    HOUR("Stundenscharf", Calendar.MINUTE),
    MINUTE("Minutenscharf", Calendar.SECOND);

    /** The stored and shown value. */
    public final String value;

    /** The first calendar field that is cleared. */
    private final int firstCleared;

    TimeGranularity(String value, int firstCleared) {
        this.value = value;
        this.firstCleared = firstCleared;
    }

    /** The most private accuracy: only the day is kept. */
    public static TimeGranularity getDefault() {
        return DAY;
    }

    /** The granularity with this value (or constant name); the default for unknown values. */
    public static TimeGranularity fromValue(String value) {
        for (TimeGranularity g : values()) {
            if (g.value.equals(value) || g.name().equals(value)) return g;
        }
        return getDefault();
    }

    /** The time (ms) with everything finer than this granularity set to zero. */
    public long truncateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        switch (firstCleared) {
            case Calendar.HOUR_OF_DAY:
                c.set(Calendar.HOUR_OF_DAY, 0);
                // fall through
            case Calendar.MINUTE:
                c.set(Calendar.MINUTE, 0);
                // fall through
            default:
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTimeInMillis();
    }

    @Override
    public String toString() {
        return value;
    }
}
