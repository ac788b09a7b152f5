/*
 * The structure editing panel for the selected catalogs. It owns one EditQuestionDialog per
 * creatable block type, plus the delete, duplicate, group, dissolve and correct actions that the
 * toolbar listeners and status providers reach through package-visible fields. A create button
 * opens its dialog; on submit, OpenEditorTask calls onNodeChanged, which passes the new element to
 * onItemChanged. onItemChanged chooses the target container and index from the selection and
 * expanded tree state, inserts the element, and selects it. deleteElement removes an element or
 * relocates it, depending on the permanent flag and canMarkChanged.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class StructureView extends ContentPanelBase {

    /**
     * One create dialog per block type, each wrapping its own editor. createButton registers each
     * dialog's submit listener, including for buttons later left out of the toolbar.
     */
    private final EditQuestionDialog freeTextDialog, blockDialog,
        numberDialog, scaledDialog, subHeadingDialog,
        explanationDialog, mcDialog, imageDialog, personCodeDialog;
    private FormItem[] toolbarItems;
    private ArrayList extraItems;
    /**
     * Two DeleteElementsTask instances that differ only in the flag passed in: false for
     * moveToBinTask, true for permanentDeleteTask.
     */
    DeleteElementsTask moveToBinTask, permanentDeleteTask;
    /**
     * Package-visible so the toolbar listeners and status providers call these same instances.
     */
    DuplicateElementsTask duplicateTask;
    GroupElementsAction groupAction;
    DissolveQuestionBlocksAction dissolveAction;
    CorrectionTextAction correctAction;

    /**
     * ctor
     */
    public StructureView(final EditorContext mngr) {
        super(mngr);
        this.freeTextDialog = new EditQuestionDialog(new AnswerLinesQuestionEditor(
                        false, true, false, true));
        this.personCodeDialog = new EditQuestionDialog(new PersonCodeDetailEditor(
                        false, true, false, true));
        this.mcDialog = new EditQuestionDialog(new McQuestionEditor(false, true, false,
                        true));
        this.numberDialog = new EditQuestionDialog(new NumberQuestionEditor(false, true,
                        false, true));
        this.scaledDialog = new EditQuestionDialog(new ScaledAnswerRangeEditor(false, true,
                        false, true));
        this.subHeadingDialog = new EditQuestionDialog(new AbstractTextQuestionEditor(
                        false, true, false, true));
        this.explanationDialog = new EditQuestionDialog(new TutorialExplanationEditor(
                        false, true, false, true));
        this.imageDialog = new EditQuestionDialog(new ImageEditor(false, true, true));

        this.blockDialog = new EditQuestionDialog(new IteratingBlockEditor(false, true,
                false, true));
        // The tree view and the actions are created after the dialogs; the actions receive this
        // view as their owner.
        this.treeView = new TreeView(this, mngr, true);
        this.toolbarItems = null;
        this.moveToBinTask = new DeleteElementsTask(this, false);
        this.permanentDeleteTask = new DeleteElementsTask(this, true);
        this.duplicateTask = new DuplicateElementsTask(this);
        this.groupAction = new GroupElementsAction(this);
        this.dissolveAction = new DissolveQuestionBlocksAction(this);
        this.correctAction = new CorrectionTextAction();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getCardName() {
        return StructureView.class.getName();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("qcstructureview.name", new Object[0]);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getIconName() {
        return "qcview_structure";
    }

    /**
     * @inheritDoc
     */
    @Override
    public final FormItem[] getToolbarItems() {
        // Built once and cached. Items are created in one order but added in another: scaled,
        // multiple choice, number, free text, optional person code, heading, optional image,
        // explanation, question block, gap, correct texts, gap, create block, unwrap, gap,
        // duplicate, delete. With both features off, that is 15 entries; with both on, 17.
        if (this.toolbarItems == null) {
            ToolbarButton b;
            b = createButton(BlockType.SCALED, Messages
                            .getDefaultMessage("qcstructureview.tt.newscaledquestion", new Object[0]),
                            this.scaledDialog);
            FormItem newScaledItem;
            newScaledItem = b;
            b = createButton(BlockType.NUMBER, Messages
                            .getDefaultMessage("qcstructureview.tt.newnumberquestion", new Object[0]),
                            this.numberDialog);
            FormItem newNumberItem;
            newNumberItem = b;
            b = createButton(BlockType.MCHOICE, Messages
                            .getDefaultMessage(
                                            "qcstructureview.tt.newmultiplechoicequestion", new Object[0]),
                            this.mcDialog);
            FormItem newMultipleChoiceItem;
            newMultipleChoiceItem = b;
            b = createButton(BlockType.FREETEXT, Messages
                            .getDefaultMessage("qcstructureview.tt.newfreetextquestion", new Object[0]),
                            this.freeTextDialog);
            FormItem newFreeTextItem;
            newFreeTextItem = b;
            b = createButton(BlockType.PERSON_CODE, Messages
                            .getDefaultMessage("qcstructureview.tt.newpersoncodequestion", new Object[0]),
                            this.personCodeDialog);
            FormItem newPersonCodeItem;
            newPersonCodeItem = b;
            b = createButton(BlockType.SUB_HEADING, Messages
                            .getDefaultMessage("qcstructureview.tt.newheading", new Object[0]),
                            this.subHeadingDialog);
            FormItem newHeadingItem;
            newHeadingItem = b;
            b = createButton(BlockType.EXPLANATION, Messages
                            .getDefaultMessage("qcstructureview.tt.newexplanation", new Object[0]),
                            this.explanationDialog);
            FormItem newExplanationItem;
            newExplanationItem = b;
            b = createButton(BlockType.IMAGE, Messages
                            .getDefaultMessage("qcstructureview.tt.newimage", new Object[0]),
                            this.imageDialog);
            FormItem newImageItem;
            newImageItem = b;
            b = createButton(BlockType.QUESTION_BLOCK, Messages
                            .getDefaultMessage("qcstructureview.tt.newquestionblock", new Object[0]),
                            this.blockDialog);
            FormItem newQuestionBlockItem;
            newQuestionBlockItem = b;
            b = new ToolbarButton(IconLoader.load("tb_spelling.png"),
                    Messages.getDefaultMessage("qcstructureview.tt.correcttexts", new Object[0]));

            FormItem correctTextsItem;
            correctTextsItem = b;
            b.addActionListener(new CorrectTextsListener(this));
            CorrectTextsStatusProvider sp;
            sp = new CorrectTextsStatusProvider(this);
            b.validator = sp;
            b = new ToolbarButton(IconLoader.load("tb_delete.png"),
                    Messages.getDefaultMessage(
                                    "qcstructureview.tt.moveelementstorecyclebin", new Object[0]));

            FormItem deleteItem;
            // The tooltip still comes from the move-to-recycle-bin key, while the label uses the
            // delete-elements text.
            b.setLabel(Messages.getDefaultMessage("qcstructureview.tt.deleteelements", new Object[0]));
            deleteItem = b;
            b.addActionListener(new StructureDeleteListener(this));
            MoveToBinStatusProvider sp1;
            sp1 = new MoveToBinStatusProvider(this);
            b.validator = sp1;
            b = new ToolbarButton(IconLoader.load("tb_move_to_qb.png"),
                    Messages.getDefaultMessage("qcstructureview.tt.createquestionblock", new Object[0]));

            FormItem createQuestionBlockItem;
            createQuestionBlockItem = b;
            b.addActionListener(new CreateBlockListener(this));
            CreateBlockStatusProvider sp2;
            sp2 = new CreateBlockStatusProvider(this);
            b.validator = sp2;
            b = new ToolbarButton(
                    IconLoader.load("tb_unwrap_qb.png"),
                    Messages.getDefaultMessage("qcstructureview.tt.unwrapquestionblock", new Object[0]));

            FormItem unwrapQuestionBlockItem;
            unwrapQuestionBlockItem = b;
            b.addActionListener(new UnwrapBlockListener(this));
            UnwrapBlockStatusProvider sp3;
            sp3 = new UnwrapBlockStatusProvider(this);
            b.validator = sp3;
            b = new ToolbarButton(
                    IconLoader.load("tb_duplicate.png"),
                    Messages.getDefaultMessage("qcstructureview.tt.duplicateelements", new Object[0]));
            FormItem duplicateItem;
            duplicateItem = b;
            b.addActionListener(new StructureDuplicateListener(this));
            DuplicateStatusProvider sp4;
            sp4 = new DuplicateStatusProvider(this);
            b.validator = sp4;
            Vector list;
            list = new Vector(20);

            list.add(newScaledItem);
            list.add(newMultipleChoiceItem);
            list.add(newNumberItem);
            list.add(newFreeTextItem);
            // The person code and image buttons are added only when their feature is enabled.
            if (Initializer.isFeatureEnabled(Feature.PERSON_CODE)) {
                list.add(newPersonCodeItem);
            }

            list.add(newHeadingItem);
            if (Initializer.isFeatureEnabled(Feature.QUESTION_IMAGES)) {
                list.add(newImageItem);
            }
            list.add(newExplanationItem);
            list.add(newQuestionBlockItem);

            list.add(FormItem.SMALL_GAP);
            list.add(correctTextsItem);

            list.add(FormItem.SMALL_GAP);
            list.add(createQuestionBlockItem);
            list.add(unwrapQuestionBlockItem);

            list.add(FormItem.SMALL_GAP);
            list.add(duplicateItem);
            list.add(deleteItem);

            this.toolbarItems = new FormItem[list.size()];
            // toArray fills the presized array, which has exactly list.size() slots.
            this.toolbarItems = (FormItem[]) list.toArray(this.toolbarItems);
        }
        return this.toolbarItems;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void deleteElement(final Block e, final boolean permanent) {
        boolean remove;
        if (!e.isVisible()) {
            return;
        }
        // An element is removed when the deletion is permanent or when it cannot be marked
        // changed. Otherwise it is relocated with relocate(1), and its children are left as they
        // are. Example: permanent false with canMarkChanged() true gives relocate, not remove.
        remove = permanent || !e.canMarkChanged();
        if (remove && e.isContainer()) {
            int i;
            i = e.getLevel();
            // Only for removal: the first child is deleted permanently while getLevel() is above
            // 1. A pass that leaves the level unchanged returns early, and e is neither removed
            // nor relocated.
            while (i > 1) {
                Block e2;
                e2 = e.getChildAt(0);

                // Entferne ein Kind der gewünschten Ebene
                if (e2.canMarkChanged()) {
                    deleteElement(e2, true);
                }
                if (e.getLevel() == i) {
                    return;
                }
                i = e.getLevel();
            }
        }
        if (remove) {
            e.remove();
        } else {
            e.relocate(1);
        }
    }

    /**
     * Wires one create button: its icon is the theme's status icon for the type;
     * EditQuestionListener opens the dialog on click; ToolbarItemEnabler decides enablement; and
     * OpenEditorTask.refresh becomes the dialog's submit listener, feeding onNodeChanged.
     */
    private ToolbarButton createButton(final BlockType t, final String hint,
            final EditQuestionDialog dialog) {
        ToolbarButton b;
        b = new ToolbarButton(AppContext.getTheme().getStatusIcon(t),
                hint);
        b.addActionListener(new EditQuestionListener(this, dialog));
        b.validator = new ToolbarItemEnabler(this, t);
        dialog.setSubmitListener(new OpenEditorTask(this, dialog)::refresh);
        return b;
    }


    /**
     * @inheritDoc
     */
    @Override
    public final void reload() {
        commitEditor();
        // The cast assumes the manager is an EditorContext; the tree is given all of its selected
        // catalogs.
        EditorContext ec = (EditorContext) this.manager;
        this.treeView.setElements(ec.getSelectedCatalogs());
        resetScroll();
    }




    /**
     * @inheritDoc
     */
    @Override
    final AbstractEditor createEditor(final Class c, final boolean depth) {
        AbstractEditor e;
        e = AbstractEditor.createEditor(c, true, false);
        if (e != null) {
            // Unlike the recycle bin, structure editors are editable; a null editor is returned as
            // is.
            e.setEditable(true);
        }
        return e;
    }

    /** Inserts the element a create dialog made next to the selection; a cancelled one holds none. */
    @Override
    protected final void onNodeChanged(EditQuestionDialog dialog) {
        Block element = dialog.getEditedQuestion();
        if (element != null) {
            onItemChanged(element, null);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onItemChanged(final Block e, Block from) {
        AbstractQuestionBlock c;
        int i;
        // With no reference element, the anchor is the last selected item, or the single selected
        // item when the selection list is empty. The container is the anchor's parent.
        if (from == null) {
            List list;
            list = getSelectedItems();
            if (list.isEmpty()) {
                from = (Block) getSelectedItem();
                c = from.getParent();
            } else {
                from = (Block) list.get(list.size() - 1);
                c = from.getParent();
                // A selected item that is its own parent is handled by its tree state. If it is
                // collapsed, the insertion goes after it inside c.parent, when one exists. If it
                // is expanded or has no path, from becomes null and the insertion goes at index 0
                // inside it.
                if (c == from) {
                    TreeController tc;
                    tc = getTreeView();
                    TreeNode[] np;
                    np = tc.getPathOf(c, c.parent);
                    if (np != null && !getTreeView().getTree()
                            .isExpanded(new TreePath(np))) {
                        if (c.parent != null) {
                            c = c.parent;
                        }
                    } else {
                        from = null;
                    }
                }
            }
        } else {
            c = from.parent;
        }
        // Without a container, nothing is inserted.
        if (c == null) {
            return;
        }
        i = 0;
        if (from != null) {
            // The new element goes right after the anchor among visible elements. Example: an
            // anchor at visible index 2 gives i = 3.
            i = c.indexOfVisibleElement(from, 1) + 1;
            // When the anchor is a question block, the candidate container is its parent for a new
            // question block, otherwise its section. If that candidate's tree node is expanded,
            // the element is inserted at index 0 inside it instead.
            if (from.isQuestionBlock()) {
                // Ist der Zielknoten aufgeklappt, wird an dessen Anfang eingefügt
                AbstractQuestionBlock a;
                if (e.isQuestionBlock()) {
                    a = from.parent;
                } else {
                    a = from.asSection();
                }
                DefaultMutableTreeNode node;
                node = getTreeView().findNode(a, c);
                TreeNode[] path;
                if (node != null && (path = node.getPath()) != null && path.length > 0) {
                    TreePath tp;
                    tp = new TreePath(path);
                    if (getTreeView().getTree().isExpanded(tp)) {
                        i = 0;
                        c = a;
                    }
                }
            }
        }
        // The new element is selected right after insertion, in the container it was inserted
        // into.
        c.insertElement(e, i, 1);
        getTreeView().selectElement(e, c, true);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final List getExtraItems() {
        if (this.extraItems == null) {
            extraItems = new ArrayList();
            // The order of the extra items is group, dissolve, move to bin, permanent delete,
            // duplicate, correct; the list is built once.
            extraItems.add(this.groupAction);
            extraItems.add(this.dissolveAction);
            extraItems.add(this.moveToBinTask);
            extraItems.add(this.permanentDeleteTask);
            extraItems.add(this.duplicateTask);
            extraItems.add(this.correctAction);
        }
        return extraItems;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int getDepth() {
        return 1;
    }

    static {
        Logger.getLogger(StructureView.class);
    }
}
