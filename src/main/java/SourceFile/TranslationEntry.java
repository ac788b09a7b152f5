package SourceFile;

import java.util.Objects;

/**
 * The text of a box in one language: a title and its content. name and heading are other names
 * for the title, description and text for the content.
 */
public final class TranslationEntry {
    public final String title;
    public final String content;
    public final String name;
    public final String heading;
    public final String description;
    public final String text;

    public TranslationEntry(String title, String content) {
        this.title = title;
        this.content = content;
        this.name = title;
        this.heading = title;
        this.description = content;
        this.text = content;
    }

    /** A copy of the given entry, e.g. for a box copied to another evaluation. */
    public TranslationEntry(TranslationEntry source) {
        this(source.title, source.content);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TranslationEntry)) return false;
        TranslationEntry other = (TranslationEntry) o;
        return Objects.equals(title, other.title) && Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, content);
    }
}
