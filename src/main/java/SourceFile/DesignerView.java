package SourceFile;

import org.apache.log4j.Logger;

/**
 * Designer part for the answer weights of multiple choice questions: the tree shows the catalog
 * elements, and the toolbar button opens the weights dialog for the selected question. After the
 * dialog's task has run, the part is shown again.
 */
public class DesignerView extends ContentPanelBase {

    static final Logger LOG = Logger.getLogger(DesignerView.class);

    /** Dialog for the weights of the selected question; reused for every question. */
    final AnswerWeightsDialog weightsDialog;

    /** Shows the part again after the weights were changed. */
    final Updatable updater;

    private FormItem[] toolbarItems;

    public DesignerView(final AbstractDesignerView manager) {
        super(manager);
        this.treeView = new TreeView(this, manager, false);
        this.weightsDialog = new AnswerWeightsDialog();
        this.updater = new Updatable() {
            @Override
            public void update() {
                reload();
            }
        };
        final RunAndRefreshTask runTask = new RunAndRefreshTask(this);
        this.weightsDialog.setSubmitListener(runTask::refresh);
    }

    @Override
    public final String getCardName() {
        return DesignerView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Antwortgewichte";
    }

    @Override
    public final String getIconName() {
        return "qcview_weights";
    }

    /**
     * Built once: a single button for the weights of the selected question.
     */
    @Override
    public final FormItem[] getToolbarItems() {
        if (this.toolbarItems == null) {
            final ToolbarButton button = new ToolbarButton(IconLoader.load("tb_scoring_klaus.png"),
                    "Antwortgewichte der gewählten Multiple-Choice-Frage festlegen");
            button.addActionListener(new EditSelectedListener(this));
            button.validator = new SelectionStatusProvider(this);
            this.toolbarItems = new FormItem[]{button};
        }
        return this.toolbarItems;
    }

    @Override
    public final void reload() {
        // Pending edits are committed before the tree elements are replaced.
        commitEditor();
        this.treeView.setElements(this.manager.getElements());
        resetScroll();
    }

    @Override
    public final int getDepth() {
        return 128;
    }
}
