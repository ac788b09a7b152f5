package SourceFile;

/**
 * Holds either an Answer or a CommentSource. The field not set by the constructor stays null.
 */
final class ImportedItem {

    Answer course;
    CommentSource answer;

    ImportedItem(Answer antwort) {
        this.course = antwort;
    }

    ImportedItem(CommentSource antwort) {
        this.answer = antwort;
    }

}
