package SourceFile;

import java.util.List;

/**
 * Other answers to free-text questions for a report over several courses: a question is listed
 * when any of the courses in questionList has answers to it. Without a list only the rendered
 * course counts.
 */
public class ExamPartFreetextLayout extends FreetextAnswerLayout {

    /** The courses (Course2) whose answers are listed; null for the rendered course alone. */
    public List questionList;

    @Override
    protected boolean hasAnswers(Question3 question, boolean onlyValid, Person answerPerson) {
        if (!allowsEdit) {
            return false;
        }
        if (questionList == null) {
            return super.hasAnswers(question, onlyValid, answerPerson);
        }
        for (Object entry : questionList) {
            Course2 other = (Course2) entry;
            Person who = answerPerson != null ? answerPerson : other.getLecturer();
            if (Comment.exists(other, who, question, onlyValid) || ChoiceAnswerStore.existsFor(other, who, question)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the heading and texts of the section; see setParameters. */
    public final void configure(boolean compact, String headingText, String suffix, String bodyText,
                                String textTemplate, String altTemplate, ChoiceQuestionRenderer renderer) {
        setParameters(compact, headingText, suffix, bodyText, textTemplate, altTemplate, renderer);
    }
}
