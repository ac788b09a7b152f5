package SourceFile;

/**
 * Result section with the other answers to free-text questions. They are listed only while
 * allowsEdit is set; otherwise the section shows no answers at all.
 */
public class FreetextAnswerLayout extends ResultTableLayout {

    /** True lists the other answers. */
    public boolean allowsEdit;

    @Override
    protected boolean hasAnswers(Question3 question, boolean onlyValid, Person answerPerson) {
        return allowsEdit && super.hasAnswers(question, onlyValid, answerPerson);
    }
}
