package SourceFile;

import javax.swing.JComponent;

/**
 * Element view of the designer: the questions of all shown catalogs, one table per catalog below
 * each other, with one selection across all tables.
 */
public final class ItemView extends ViewModel {

    /** The component the designer part shows: the scroll pane with the tables. */
    public final JComponent component;

    public ItemView(ContentPanelBase controller) {
        super(controller);
        this.component = scrollPane;
    }

    @Override
    protected final SelectableItemPanel createPanel(QuestionCatalog catalog) {
        return new QuestionListView.QuestionsPanel(catalog);
    }
}
