/*
 * Unchecked exception whose message, chosen once when it is built, says that parts of a question
 * are not on the same page. Free-text questions get their own message, and the page number is
 * filled into the message.
 */
package SourceFile;

import de.talvano.common.pdf.QuestionType;

public final class PageConflictException extends RuntimeException {
    private final String message;

    PageConflictException(QuestionType questionType, String pageNumber) {
        if(questionType == QuestionType.FREETEXT_QUESTION) {
            message = Messages.getDefaultMessage("acpq.er.freetext.field.and.points.not.on.same.page", pageNumber);
        } else {
            message = Messages.getDefaultMessage("acpq.er.not.all.answers.on.same.page", pageNumber);
        }
    }

    @Override
    public final String getMessage() {
        return message;
    }

}
