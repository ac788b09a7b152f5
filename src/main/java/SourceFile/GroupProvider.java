package SourceFile;

// result items that are based on a group
public interface GroupProvider {
    /**
     * Returns the filter whose groups split the answers this item shows.
     */
    QuestionFilter3 getGroup();
}
