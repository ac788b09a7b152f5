package SourceFile;

import java.util.Objects;

/**
 * A title and a text in one language, e.g. of a notice box.
 */
public final class Translation {
    public final String title;
    public final String text;

    public Translation(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Translation)) return false;
        Translation other = (Translation) o;
        return Objects.equals(title, other.title) && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, text);
    }

    @Override
    public String toString() {
        return title;
    }
}
