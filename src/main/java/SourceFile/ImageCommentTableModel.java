/*
 * Table model over a list of ChoiceAnswerStore rows, one per image comment. The number of rows
 * shown comes from the separate rowCount field, not from the list's size. The five columns are
 * built once, on first request, and kept. Each column reads its cell from the row's own getters. A
 * missing course, question or state gives an empty cell rather than an error.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the image comments (handwritten free-text answers kept as images) of an evaluation:
 * questionnaire, course, question, state and transcription. The page fills rows and rowCount.
 */
final class ImageCommentTableModel extends AbstractFilteredTableModel {
    /** the comments shown, elements of type {@link ChoiceAnswerStore} */
    final List rows = new ArrayList();
    /**
     * Returned as is by getRowCount and never checked against rows. It must not exceed
     * rows.size(), or getRow fails with an index error for the extra rows.
     */
    int rowCount;
    private TableColumn2[] columns;

    final ChoiceAnswerStore getRow(int row) {
        return (ChoiceAnswerStore) rows.get(row);
    }

    @Override
    public final int getRowCount() {
        return rowCount;
    }

    @Override
    protected final List getRows() {
        return rows;
    }

    @Override
    public final Object getRowValue(int row) {
        return getRow(row);
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        // Built lazily and cached. The anonymous columns call this model's getRow, so each one
        // stays tied to this instance.
        if (columns == null) {
            columns = new TableColumn2[] {
                    new Column("Bogen-ID", Integer.class) {
                        @Override
                        public Object getValue(int row) {
                            return getRow(row).getRawDataId();
                        }
                    },
                    new Column("Veranstaltung", String.class) {
                        @Override
                        public Object getValue(int row) {
                            Course2 course = getRow(row).getEvent();
                            // A comment without a course yields null here instead of a
                            // NullPointerException.
                            return course == null ? null : course.getName();
                        }
                    },
                    new Column("Frage", String.class) {
                        @Override
                        public Object getValue(int row) {
                            Question3 question = getRow(row).getQuestion();
                            // The question text is always taken in the canonical language,
                            // whatever language the user interface uses.
                            return question == null ? null : question.getQuestionText(Language.CANONICAL_LANGUAGE);
                        }
                    },
                    new Column("Status", String.class) {
                        @Override
                        public Object getValue(int row) {
                            PageState state = getRow(row).getState();
                            // A missing state gives an empty cell; otherwise the cell shows the
                            // state's label field.
                            return state == null ? null : state.label;
                        }
                    },
                    new Column("Transkription", String.class) {
                        @Override
                        public Object getValue(int row) {
                            return getRow(row).getTranscription();
                        }
                    } };
        }
        return columns;
    }

    /**
     * Fixes the title and value class at construction; each anonymous subclass supplies only
     * getValue.
     */
    private abstract static class Column extends TableColumn2 {
        private final String title;
        private final Class type;

        Column(String title, Class type) {
            this.title = title;
            this.type = type;
        }

        @Override
        public final String getTitle() {
            return title;
        }

        @Override
        public final Class getType() {
            return type;
        }
    }
}
