/*
 * Shows the selected catalogs as a question tree in which indicators group questions, and offers
 * toolbar buttons to create an indicator, move questions into a new one, delete, and duplicate.
 * Each button pairs a listener that acts with a StringJoiner validator. Both reach back into this
 * view for its selection, its dialog, and the delete, duplicate and move actions held in fields.
 * The new-indicator dialog returns its result through IndicatorDialogCallback into onNodeChanged
 * and onItemChanged, which add the indicator to a catalog and select it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class IndicatorView extends ContentPanelBase {
	    static final Logger LOG = Logger.getLogger(IndicatorView.class);
	    AddIndicatorAction moveHandler;
	    /**
	     * NewIndicatorListener fills and opens this dialog, and IndicatorDialogCallback reads its
	     * edited result.
	     */
	    final EditQuestionDialog dialog2 = new EditQuestionDialog(new IndicatorEditor(false, true, true));

	    private FormItem[] toolbarItems;

	    /**
	     * These are created together with the view, so the toolbar's listeners, its validators and
	     * getExtraItems all share these same two instances.
	     */
	    DeleteQuestionAction deleteAction = new DeleteQuestionAction(this, (byte) 0);
	    DuplicateQuestionAction duplicateAction = new DuplicateQuestionAction(this, (byte) 0);

	    public IndicatorView(EditorContext c) {
	    	super(c);
	        treeView = new QuestionTreeView(this, c, true);
	        moveHandler = new AddIndicatorAction(this);
	    }

	    @Override
	    public final FormItem[] getToolbarItems() {
	        // The toolbar is built once and cached. The order of adds sets the button order, with
	        // small gaps after the new-indicator and move buttons.
	        if (toolbarItems == null) {
	            List v = new ArrayList(4);

	            FormItem newIndicator = new ToolbarButton(BlockType.INDICATOR.icon, Messages.getDefaultMessage("qcindicatorview.bt.newindicator", new Object[0]));
	            ((ToolbarButton) newIndicator).addActionListener(new NewIndicatorListener(this));
	            StringJoiner newValidator = new NewIndicatorEnabler(this);
	            newIndicator.validator = newValidator;
	            // dialog2 reports back to this view only after this assignment; the button that
	            // opens it is created in the same block.
	            dialog2.callback = new IndicatorDialogCallback(this);
	            v.add(newIndicator);
	            v.add(FormItem.SMALL_GAP);

	            FormItem moveToIndicator = new ToolbarButton(IconLoader.loadIcon("tb_move_to_indicator.png"), "Fragen zu neuem Indikator hinzufügen");
	            ((ToolbarButton) moveToIndicator).addActionListener(new MoveToIndicatorListener(this));
	            StringJoiner moveToValidator = new MoveToIndicatorEnabler(this);
	            moveToIndicator.validator = moveToValidator;
	            v.add(moveToIndicator);
	            v.add(FormItem.SMALL_GAP);

	            FormItem deleteIndicator = new ToolbarButton(IconLoader.loadIcon("tb_delete.png"), "Indikator löschen/Frage aus Indikator entfernen");
	            ((ToolbarButton) deleteIndicator).addActionListener(new DeleteIndicatorListener(this));
	            StringJoiner deleteValidator = new DeleteIndicatorEnabler(this);
	            deleteIndicator.validator = deleteValidator;
	            v.add(deleteIndicator);

	            FormItem duplicateIndicator = new ToolbarButton(IconLoader.loadIcon("tb_duplicate.png"), "Indikator duplizieren");
	            ((ToolbarButton) duplicateIndicator).addActionListener(new DuplicateIndicatorListener(this));
	            StringJoiner duplicateValidator = new DuplicateIndicatorEnabler(this);
	            duplicateIndicator.validator = duplicateValidator;
	            v.add(duplicateIndicator);

	            this.toolbarItems = new FormItem[v.size()];
	            this.toolbarItems = (FormItem[]) v.toArray(this.toolbarItems);
	        }

	        return this.toolbarItems;
	    }

	    // Returns the indicator that owns the node at the given path, if any.
	    static QuestionIndicator findCatalogForPath(TreePath path) {
	        // TreePath.getParentPath is null for a one-element path, so a root node has no owner.
	        // Otherwise the owner is the parent node's user object when it is a QuestionIndicator;
	        // for a question under an indicator node, this yields that indicator.
	        TreePath parentPath = path.getParentPath();
	        if (parentPath == null) return null;

	        DefaultMutableTreeNode tn = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
	        if (tn == null) return null;

	        Object userObject = tn.getUserObject();
	        if ((userObject != null) && (userObject instanceof QuestionIndicator)) {
	            return (QuestionIndicator)userObject;
	        }

	        return null;
	    }

	    @Override
	    public final String getCardName() {
	        return IndicatorView.class.getName();
	    }

	    @Override
	    public final String getLabel() {
	        return "Indikatorsicht";
	    }

	    @Override
	    public final String getIconName() {
	        return "qcview_indicator";
	    }

	    @Override
	    public final void reload() {
	        this.commitEditor();
	        this.treeView.setElements(((EditorContext) this.manager).getSelectedCatalogs());
	        this.resetScroll();
	    }

	    /** The selected element; everything shown here is a catalog element. */
	    @Override
	    public final Block getSelectedItem() {
	        return (Block) super.getSelectedItem();
	    }

	    /**
	     * Only indicators are inserted; any other block is ignored. The position only picks the
	     * target catalog. With no position, the last selected item's parent is used, or the
	     * selected item when the selection list is empty. The indicator is then added to that
	     * catalog, fireChanged is called, and the new indicator is selected.
	     */
	    @Override
	    public final void onItemChanged(Block el, Block position) {
	        QuestionIndicator indicator = el.asIndicator();
	        if (indicator == null) {
	            return;
	        }

	        Block target;
	        if (position == null) {
	            List selected = this.getSelectedItems();
	            if (!selected.isEmpty()) {
	                position = (Block) selected.get(selected.size() - 1);
	                target = position.getParent();
	            } else {
	                target = this.getSelectedItem();
	            }
	        } else {
	        	target = position;
	        }

	        QuestionCatalog catalog = target.getCatalog();
	        catalog.addBlock(indicator);
	        catalog.fireChanged();
	        this.getTreeView().selectElement(indicator, catalog, true);
	    }

	    /**
	     * Inserts the indicator the dialog created next to the selection; a cancelled dialog holds
	     * none, so nothing is inserted then.
	     */
	    @Override
	    protected final void onNodeChanged(EditQuestionDialog dialog) {
	        Block element = dialog.getEditedQuestion();
	        if (element != null) {
	            onItemChanged(element, null);
	        }
	    }

	    /**
	     * Every type gets an editor from AbstractEditor.createEditor, but only exactly
	     * QuestionIndicator.class makes it editable, since equals does not match subclasses. A
	     * null editor is returned unchanged.
	     */
	    @Override
	    final AbstractEditor createEditor(Class type, boolean forEdit) {
	        boolean editable = false;
	        if (type.equals(QuestionIndicator.class)) {
	            editable = true;
	        }

	        AbstractEditor editor;
	        if ((editor = AbstractEditor.createEditor(type, true, false)) != null) {
	            editor.setEditable(editable);
	        }

	        return editor;
	    }

	    @Override
	    public final void removeElement(Block el, boolean toPreview) {
	    }

	    /**
	     * A fresh list is built on each call, but it always holds the same two action instances
	     * created with the view.
	     */
	    @Override
	    public final List getExtraItems() {
	        List items = new ArrayList(2);
	        items.add(deleteAction);
	        items.add(duplicateAction);
	        return items;
	    }

	    @Override
	    public final int getDepth() {
	        return 8;
	    }
}
