package SourceFile;

/**
 * Converter for integer ids
 */
public final class IntConverter implements IdLookup {
    /**
     * Parses the id
     * @param s id text
     * @return parsed integer
     */
    @Override
    public final Integer resolveId(String s) {
        // Throws NumberFormatException for null or non-numeric text, including text with
        // surrounding spaces.
        return Integer.valueOf(s);
    }

    /**
     * Returns the id of the question
     * @param question question
     * @return id of the question
     */
    @Override
    public final int indexOfPage(Question3 question) {
        // The question's id is returned as its page index.
        return question.getId();
    }
}
