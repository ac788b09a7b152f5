/*
 * Panel for the answer range card, showing a CatalogTableView with a single spelling-correction
 * toolbar button. That button's listener and its validator both read the table's selected rows and
 * selected item, then hand them to the one CorrectTextsAction held in correctTexts. The most
 * recently constructed view is kept in a static field, so reloadInstance can refresh it from
 * elsewhere.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AnswerRangeView extends ContentPanelBase {
    CatalogTableView tableView;
    CorrectTextsAction correctTexts;
    private FormItem[] toolbarItems;
    /**
     * Holds the last view built by the constructor, and each new construction replaces it;
     * reloadInstance reads it.
     */
    private static AnswerRangeView instance;

    static {
        Logger.getLogger(AnswerRangeView.class);
    }

    public AnswerRangeView(EditorContext context, boolean flag) {
        super(context);
        instance = this;
        this.tableView = new CatalogTableView(context, this, flag);
        this.correctTexts = new CorrectTextsAction();
    }

    @Override
    public final TreeNodeSelector getContentProvider() {
        return this.tableView;
    }

    @Override
    public final FormItem[] getToolbarItems() {
        // Built on the first call and cached, so every later call returns the same button,
        // listener and validator.
        if (this.toolbarItems == null) {
            FormItem spellingButton = new ToolbarButton(IconLoader.load("tb_spelling.png"), Messages.getDefaultMessage("qcstructureview.tt.correcttexts", new Object[0]));
            ((ToolbarButton) spellingButton).addActionListener(new SpellingCorrectAction(this));
            AnswerRangeTextValidator validator = new AnswerRangeTextValidator(this);
            ((ToolbarButton) spellingButton).validator = validator;
            this.toolbarItems = new FormItem[]{spellingButton};
        }

        return this.toolbarItems;
    }

    @Override
    public final String getCardName() {
        return AnswerRangeView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Antwortbereiche";
    }

    @Override
    public final String getIconName() {
        return "qcview_answerrange";
    }

    @Override
    public final void reload() {
        // The open editor is committed before the table is refreshed, so pending edits are applied
        // before the rows are rebuilt.
        this.commitEditor();
        this.tableView.refresh();
        this.resetScroll();
    }

    @Override
    public final void onItemChanged(Block catalog, Block block) {
    }

    @Override
    protected final List collectSelection(boolean flag) {
        return null;
    }

    @Override
    public final void onItemStateChanged(Block element, boolean state) {
    }

    @Override
    public final int getDepth() {
        return 128;
    }

    /**
     * Does nothing while no AnswerRangeView has been constructed yet.
     */
    public static void reloadInstance() {
        if (instance != null) {
            instance.reload();
        }

    }

    @Override
    public final void deactivate() {
        super.deactivate();
        // The inner table view is reloaded only after the base deactivation has run.
        this.tableView.view.reload();
    }

    @Override
    protected final List getEntries() {
        return new Vector();
    }
}
