/*
 * Compound key of subject and keyrep that Document2.getInstance uses for cache lookups. Two keys
 * match when both parts are equal or both null.
 */
package SourceFile;

public final class DocumentKey {
    String keyrep;
    Subject fach;

    DocumentKey(Subject fach, String keyrep) {
        this.fach = fach;
        this.keyrep = keyrep;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DocumentKey)) {
            return false;
        }

        DocumentKey documentKey = (DocumentKey) obj;

        if (fach != null ? !fach.equals(documentKey.fach) : documentKey.fach != null) {
            return false;
        }

        if (keyrep != null ? !keyrep.equals(documentKey.keyrep) : documentKey.keyrep != null) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // A null part counts as 0, so with keyrep and fach both null the hash is 29*0+0 = 0.
        int result = (keyrep != null ? keyrep.hashCode() : 0);
        result = 29 * result + (fach != null ? fach.hashCode() : 0);
        return result;
    }
}
