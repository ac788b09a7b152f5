/*
 * Keys courses by one numbered free field: keyOf reads the field at freeIndex, and vasForKey
 * returns the evaluation's courses whose field holds the same string.
 */
package SourceFile;

import java.util.List;

final class FreeKeyer implements ScopeKeys {
    private int freeIndex;

    public FreeKeyer(int freeIndex) {
        this.freeIndex = freeIndex;
    }

    @Override
    public final List vasForKey(Evaluation eval, Object o) {
        final String freeData = (String) o;
        return Course2.findByFreeField(eval, freeIndex, freeData);
    }

    @Override
    public final Object keyOf(Course2 c) {
        return c.getFreeField(freeIndex);
    }
}// class FreeKeyer
