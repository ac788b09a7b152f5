/*
 * Identifies a scan by raw record id and page number and serves as the HashMap key in ScanCache.
 * equals and hashCode ignore owner, so keys built by different caches with the same numbers are
 * equal.
 */
package SourceFile;

/**
 * ScanKey identifiziert einen Scan anhand von Rohdatensatz
 * und Seitennummer.
 *
 * @see ScanCache
 * @see ScanFile
 */
public final class ScanKey
{
    int rawId;
    public int pageNo;
    private ScanCache owner;
    public ScanKey(ScanCache owner, int rawId, int pageNo)
    {
        this.owner = owner;
        this.rawId = rawId;
        this.pageNo = pageNo;
    }
    @Override
    public final boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ScanKey scanKey = (ScanKey) o;

        if (pageNo != scanKey.pageNo) return false;
        if (rawId != scanKey.rawId) return false;

        return true;
    }
    @Override
    public final int hashCode()
    {
        int result;
        result = rawId;
        // For rawId 5 and pageNo 2 this gives 29*5+2 = 147.
        result = 29 * result + pageNo;
        return result;
    }
}
