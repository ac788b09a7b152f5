package SourceFile;

/**
 * Which of an evaluation's response counters is meant: all responses, those entered online,
 * those from paper questionnaires, paper sheets that match no course (stray), and those still
 * pending.
 */
public enum CountType {
    ALL,
    ONLINE,
    PAPER,
    STRAY_PAPER,
    PENDING
}
