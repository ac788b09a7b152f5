package SourceFile;

/**
 * Holds either an Answer or a CommentData. The field not set by the constructor stays null.
 */
final class ImportedItem {

    Rating course;
    CommentData answer;

    ImportedItem(Rating antwort) {
        this.course = antwort;
    }

    ImportedItem(CommentData antwort) {
        this.answer = antwort;
    }

}
