package SourceFile;

import java.util.List;

/**
 * The answers of one respondent read from a data file, one entry per question column: an Integer
 * for a single answer, an Integer[] (one entry per option) for a checkbox question; -42 marks a
 * missing answer.
 */
final class ResponseRow {
    private final List entries;

    ResponseRow(List entries) {
        this.entries = entries;
    }

    public Integer getSingleAnswer(Question4 question) {
        return (Integer) entries.get(question.index);
    }

    public Integer[] getMultiAnswers(Question4 question) {
        return (Integer[]) entries.get(question.index);
    }
}
