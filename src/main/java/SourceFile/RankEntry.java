/*
 * Holds one cached score and its dense rank for a course and person.
 */
package SourceFile;

final class RankEntry {
    Double value;

    Integer rank;

    public RankEntry(Double value, Integer rank) {
        this.value = value;
        this.rank = rank;
    }
}
