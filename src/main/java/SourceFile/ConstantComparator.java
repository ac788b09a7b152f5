/*
 * Returns 1 for every pair, so each first argument compares as greater.
 */
package SourceFile;

import java.util.Comparator;

/**
 * Konstanter Komparator.
 * 
 */
final class ConstantComparator implements Comparator
{
    @Override
    public final int compare(Object paramObject1, Object paramObject2)
    {
        return 1;
    }
}
