/*
 * Shows the selected catalogs as the paper questionnaire tree and manages the elements only this
 * layout has: page breaks and distances. Its toolbar pairs each insert or delete listener with a
 * validator, and adds paper-settings buttons and a preview panel with its action. The distance
 * dialog reports back through PaperDialogCallback into insertFromDialog and onItemChanged, which
 * place the new element relative to the selection and the tree's expanded nodes. The preview panel
 * exists only after getToolbarItems has run, and both reset and reload use it.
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

public class PaperView extends ContentPanelBase {

	    /**
	     * InsertDistanceListener fills and opens this dialog, and its callback is set when the
	     * toolbar is built.
	     */
	    final EditQuestionDialog dialog3 = new EditQuestionDialog(new PaperDistanceEditor(false, true, true));

	    private FormItem[] toolbarItems;
	    PqSettingsDialog insertAction;
	    PqSettingsDialog genericInsertAction;
	    DeleteElementTask deleteHandler;
	    private List folderItems;
	    PreviewSettingsItem previewPanel;
	    /**
	     * Holds the catalog whose settings the preview panel currently shows; reload compares
	     * against it and reset clears it.
	     */
	    private QuestionCatalog lastPaperCatalog;

	    static {
	        Logger.getLogger(PaperView.class);
	    }

	    public PaperView(EditorContext c) {
	        super(c);
	        treeView = new PaperTreeView(this, c);
	        deleteHandler = new DeleteElementTask(this);
	        insertAction = new PqSettingsDialog(QuestionnaireKind2.NORMAL);
	        // The generic settings action exists only when this feature is on, and getToolbarItems
	        // adds its button only when the action was created.
	        if(Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
	            genericInsertAction = new PqSettingsDialog(QuestionnaireKind2.GENERIC);
	        }

	    }

	    /**
	     * Relies on previewPanel, which getToolbarItems creates, so the toolbar must be built
	     * before a reset.
	     */
	    @Override
	    public final void reset() {
	        super.reset();
	        this.previewPanel.clear();
	        this.lastPaperCatalog = null;
	    }

	    @Override
	    public final String getCardName() {
	        return PaperView.class.getName();
	    }

	    @Override
	    public final String getLabel() {
	        return Messages.getDefaultMessage("paperview.name", new Object[0]);
	    }

	    @Override
	    public final String getIconName() {
	        return "qcview_paper";
	    }

	    @Override
	    public final void reload() {
	        this.commitEditor();
	        List catalogs = ((EditorContext) this.manager).getSelectedCatalogs();
	        this.treeView.setElements(catalogs);
	        // The preview is refreshed only when the first selected catalog no longer matches the
	        // one shown, so reloading the same catalog keeps the panel, and an empty selection
	        // leaves it as it is. A catalog without settings gets the defaults for normal
	        // questionnaires.
	        if(!catalogs.isEmpty() && !((QuestionCatalog)catalogs.get(0)).matches((Object) this.lastPaperCatalog, true)) {
	            this.lastPaperCatalog = (QuestionCatalog)catalogs.get(0);
	            this.previewPanel.clear();
	            if(((QuestionCatalog)catalogs.get(0)).settings != null) {
	                this.previewPanel.setSettings(((QuestionCatalog)catalogs.get(0)).settings);
	            } else {
	                this.previewPanel.setSettings(AppContext.getPaperSettings().getDefaults(QuestionnaireKind2.NORMAL));
	            }
	        }

	        this.resetScroll();
	    }

	    @Override
	    public final FormItem[] getToolbarItems() {
	        if(this.toolbarItems == null) {
	            Vector items = new Vector(6);
	            FormItem button = new ToolbarButton(IconLoader.loadIcon("tb_new_pagebreak.png"), Messages.getDefaultMessage("klausurview.tt.insertpagebreak", new Object[0]));
	            // This page break and the distance below are only given to the validators; the
	            // listeners insert new elements of their own.
	            PaperPageBreak pageBreak = new PaperPageBreak(PageBreakType.QUESTIONNAIRE);
	            ((ToolbarButton)button).addActionListener(new InsertPageBreakListener(this, this));
	            StringJoiner validator;
	            validator = new PageBreakValidator(this, this, pageBreak);
	            button.validator = validator;
	            items.add(button);
	            button = new ToolbarButton(IconLoader.loadIcon("tb_new_distance.png"), "Abstand nach selektiertem Element einfügen");
	            PaperDistance distance = new PaperDistance(0);
	            ((ToolbarButton)button).addActionListener(new InsertDistanceListener(this));
	            validator = new InsertDistanceEnabler(this, distance);
	            button.validator = validator;
	            this.dialog3.callback = new PaperDialogCallback(this);
	            items.add(button);
	            button = new ToolbarButton(IconLoader.loadIcon("tb_delete.png"), "Element(e) löschen");
	            ((ToolbarButton)button).addActionListener(new DeleteElementListener(this));
	            validator = new DeleteElementEnabler(this);
	            button.validator = validator;
	            items.add(button);
	            items.add(FormItem.SMALL_GAP);
	            button = new ToolbarButton(IconLoader.loadIcon("tb_pqsettings.png"), "Papierfragebogeneinstellungen");
	            ((ToolbarButton)button).addActionListener(new PaperSettingsListener(this));
	            items.add(button);
	            if(this.genericInsertAction != null) {
	                button = new ToolbarButton(IconLoader.loadIcon("tb_pqsettings_generic.png"), "Papierfragebogeneinstellungen für generische Bögen");
	                ((ToolbarButton)button).addActionListener(new GenericPaperSettingsListener(this));
	                items.add(button);
	            }

	            items.add(FormItem.SMALL_GAP);
	            // The preview panel is created here rather than in the constructor, and the
	            // preview action is built around it.
	            this.previewPanel = new PreviewSettingsItem();
	            items.add(this.previewPanel);
	            items.add(PreviewAction.createPreviewAction(this.manager, Messages.getDefaultMessage("paperview.preview", new Object[0]), new PreviewAction(this.previewPanel)));
	            this.toolbarItems = new FormItem[items.size()];
	            this.toolbarItems = (FormItem[])items.toArray(this.toolbarItems);
	        }

	        return this.toolbarItems;
	    }

	    @Override
	    public final List getExtraItems() {
	        // The list is built once, so every call returns the same list holding the delete
	        // handler.
	        if(this.folderItems == null) {
	            this.folderItems = new ArrayList();
	            this.folderItems.add(this.deleteHandler);
	        }

	        return this.folderItems;
	    }

	    @Override
	    final AbstractEditor createEditor(Class type, boolean forEdit) {
	        return AbstractEditor.createDefaultEditor(type, true);
	    }

	    /**
	     * Only page breaks and distances are inserted. Without a position, the last selected
	     * element is the reference. When its getParent returns the element itself and its tree
	     * node is collapsed, the container moves up to its parent. When that node is expanded or
	     * has no path, position becomes null and the new element goes to index 0 of the element
	     * itself. With an empty selection list, the selected item and its parent are used. A given
	     * position uses its parent field. No container means nothing is inserted.
	     */
	    @Override
	    public final void onItemChanged(Block el, Block position) {
	        if(!el.isPageBreak() && !el.isPaperDistance()) {
	            return;
	        }

	    	AbstractQuestionBlock block;
	        if(position == null) {
	            List selected = this.getSelectedItems();
	            if(!selected.isEmpty()) {
	                position = (Block)selected.get(selected.size() - 1);
	                if((block = position.getParent()) == position) {
	                    TreeNode[] nodes;
	                    if((nodes = this.getTreeView().getPathOf(block, block.parent)) != null && !this.getTreeView().getTree().isExpanded(new TreePath(nodes))) {
	                        if(block.parent != null) {
	                            block = block.parent;
	                        }
	                    } else {
	                        position = null;
	                    }
	                }
	            } else {
	                // No selection in the list: fall back to the selected item, if there is one.
	                position = this.getSelectedItem();
	                block = position == null ? null : position.getParent();
	            }
	        } else {
	            block = position.parent;
	        }

	        if(block == null) {
	            return;
	        }

	        // Insert after the reference element, or at the start of an expanded block.
	        int index;
	        if(position != null) {
	            // Normally the new element follows the reference; a reference at visible index 3
	            // gives index 4. When the reference is a question block whose section node is
	            // expanded in the tree, the element goes to index 0 of that section instead.
	            index = block.indexOfVisibleElement(position, 4) + 1;
	            if(position.isQuestionBlock()) {
	            	AbstractQuestionBlock section;
	                if(el.isQuestionBlock()) {
	                    section = position.parent;
	                } else {
	                    section = position.asSection();
	                }

	                DefaultMutableTreeNode node;
	                if((node = this.getTreeView().findNode(section, block)) != null) {
	                    TreeNode[] path;
	                    if((path = node.getPath()) != null && path.length > 0) {
	                        TreePath treePath = new TreePath(path);
	                        if(this.getTreeView().getTree().isExpanded(treePath)) {
	                            block = section;
	                            index = 0;
	                        }
	                    }
	                }
	            }
	        } else {
	            index = 0;
	        }

	        block.insertElement(el, index, 4);
	        this.getTreeView().selectElement(el, block, true);
	    }

	    /**
	     * Only visible page breaks and distances are removed here; any other element is left in
	     * place.
	     */
	    @Override
	    public final void removeElement(Block el, boolean toPreview) {
	        if(el.getVisible() && (el.isPageBreak() || el.isPaperDistance())) {
	            el.remove();
	        }

	    }

	    @Override
	    public final int getDepth() {
	        return 4;
	    }

	/** The first selected element, or null when nothing is selected. */
	@Override
	public final Block getSelectedItem() {
		return (Block) super.getSelectedItem();
	}

	/** Whether any element is selected. */
	public final boolean hasSelection() {
		return !getSelectedItems().isEmpty();
	}

	/**
	 * Inserts the element the dialog made (a distance) after the last selected element; nothing
	 * happens when the dialog made none.
	 */
	final void insertFromDialog(EditQuestionDialog dialog) {
		Block element = dialog.getEditedQuestion();
		if (element == null) {
			return;
		}
		java.util.List selected = getSelectedItems();
		// The last selected element becomes the position, so onItemChanged inserts relative to it.
		// An empty selection passes null, and onItemChanged falls back to getSelectedItem,
		// inserting nothing when there is none.
		Block last = selected.isEmpty() ? null : (Block) selected.get(selected.size() - 1);
		onItemChanged(element, last);
	}
}
