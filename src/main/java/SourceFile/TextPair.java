package SourceFile;

/**
 * Two texts that belong together, such as the texts at the low and the high end of a scale.
 * first and min name the first text, second and max the second.
 */
public final class TextPair {
    public final String first;
    public final String second;
    public final String min;
    public final String max;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
        this.min = first;
        this.max = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextPair)) return false;
        TextPair other = (TextPair) o;
        return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return first + " / " + second;
    }
}
