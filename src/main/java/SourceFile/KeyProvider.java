/*
 * Supplies a StatisticKeys table; ListPanel returns the one built for its key type.
 */
package SourceFile;

public interface KeyProvider {

    public abstract StatisticKeys getKeys();

}
