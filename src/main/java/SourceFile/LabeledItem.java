package SourceFile;

import java.util.Objects;

/**
 * A choice with a stored key and a text shown for it; shown as its label, equal when the keys
 * are equal.
 */
public final class LabeledItem {
    public final String key;
    public final String label;

    public LabeledItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LabeledItem && Objects.equals(key, ((LabeledItem) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return label;
    }
}
