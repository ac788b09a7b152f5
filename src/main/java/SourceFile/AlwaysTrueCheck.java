/*
 * Print condition that passes unconditionally: check always returns true.
 */
package SourceFile;

final class AlwaysTrueCheck implements PrintCondition {
    @Override
    public final boolean check() {
        return true;
    }
}
