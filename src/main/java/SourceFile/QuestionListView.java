package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * List view of the designer: one tab per catalog, each a table of the catalog's questions with
 * their text and type.
 */
public class QuestionListView extends SelectionListPanelBase {

    /** The component the designer part shows: the tabs with the question tables. */
    public final JComponent component = table;

    public QuestionListView(ContentPanelBase designer) {
        super(designer);
    }

    @Override
    protected SelectableItemPanel createPanel(QuestionCatalog catalog) {
        return new QuestionsPanel(catalog);
    }

    /** The questions selected in the current tab; empty while no tab is shown. */
    public final List getSelectedItems() {
        return current == null ? new ArrayList() : current.getSelectedItems();
    }

    /** The questions of one catalog. */
    static final class QuestionsPanel extends SelectableItemPanel {

        private QuestionsModel tableModel;

        QuestionsPanel(QuestionCatalog catalog) {
            super(catalog);
            reloadData();
        }

        @Override
        public final void reloadData() {
            // getTableModel creates the model, so it exists before the rows are set.
            ((QuestionsModel) getTableModel()).setItems(data.getQuestions(), true);
            tableModel.fireTableDataChanged();
        }

        @Override
        public final BaseTableModel getTableModel() {
            if (tableModel == null) {
                tableModel = new QuestionsModel(new ArrayList());
            }
            return tableModel;
        }

        @Override
        protected final String getTitle() {
            return "Fragen";
        }
    }

    /** Text and type of each question. */
    static final class QuestionsModel extends QuestionTableModelBase {

        QuestionsModel(Collection questions) {
            super(questions, true);
        }

        @Override
        public final String getModelName() {
            return "de.talvano.zensus.gui.views.QuestionListTableModel";
        }

        @Override
        protected final TableColumn2[] createColumns() {
            return new TableColumn2[] {new QuestionTextColumn(this), new QuestionTypeColumn(this)};
        }
    }
}
