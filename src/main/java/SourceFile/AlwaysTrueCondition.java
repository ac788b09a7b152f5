/*
 * Print condition that always reports true, so whatever it gates always proceeds.
 */
package SourceFile;

final class AlwaysTrueCondition implements PrintCondition {
    @Override
    public final boolean check() {
        return true;
    }
}
