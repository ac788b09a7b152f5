package SourceFile;

/**
 * Turns an object into the text that a list, combo box or message shows for it.
 */
public interface TextDescriber {
    TextDescriber DEFAULT = new DefaultStringConverter();

    String describe(Object object);

    /** Describes a question (Question3) by its text in the given language; null gives "". */
    static TextDescriber forQuestions(final de.talvano.common.Language language) {
        return question -> question == null ? "" : ((Question3) question).getQuestionText(language);
    }
}
