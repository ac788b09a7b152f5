package SourceFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * One view (part) of the catalog designer: a tree of the catalog elements on the left and the
 * editor of the selected element on the right. The designer shows its parts as cards, switched
 * by toggle buttons, or in an edit dialog. Subclasses name the part, build the tree (treeView),
 * choose the editor for an element class and react to element changes.
 */
public abstract class ContentPanelBase {

    private static final Logger log = Logger.getLogger(ContentPanelBase.class);

    /** The designer this part belongs to. */
    protected AbstractDesignerView manager;

    /** Whether the part is shown in a dialog instead of a card. */
    private boolean dialogMode;

    /** Set once buildUi made the components. */
    protected boolean initialized;

    /** Whether the part is the one shown. */
    protected boolean active;

    /** The tree of the elements; set by the subclass constructor, may stay null. */
    protected TreeController treeView;

    /** The component of the part: tree and editor side by side, or the content provider's component. */
    public JComponent editorPanel;

    /** The button that shows this part in the designer's header; null until createButton. */
    JToggleButton toggleButton;

    /** The dialog the part is shown in when it is a dialog part. */
    EditDialog dialog;

    /** The editor of the selected element, null while none is selected. */
    AbstractEditor currentEditor;

    private JPanel editorArea;

    private ChoicePanel choicePanel;

    private boolean editEnabled = true;

    protected ContentPanelBase(AbstractDesignerView manager) {
        this(manager, false);
    }

    protected ContentPanelBase(AbstractDesignerView manager, boolean dialogMode) {
        this.manager = manager;
        this.dialogMode = dialogMode;
    }

    // ------------------------------------------------------------ what subclasses define

    /** The name of the part's card; unique within the designer. */
    public abstract String getCardName();

    /** The name shown on the part's button. */
    public abstract String getLabel();

    /** The icon of the part's button, without the ".png". */
    public abstract String getIconName();

    /** Loads the elements again from the designer. */
    public abstract void reload();

    /** How deep the tree shows the catalog structure. */
    public abstract int getDepth();

    /** The editor for an element of the given class; null for elements that are not edited here. */
    AbstractEditor createEditor(Class elementClass, boolean forEdit) {
        return null;
    }

    /** Told when an element was changed or moved. */
    public void onItemChanged(Block element, Block position) {
        if (treeView != null) {
            reload();
        }
    }

    /** Told when an element was switched on or off. */
    public void onItemStateChanged(Block element, boolean state) {
    }

    /** Removes an element from the part; the default leaves it to reload. */
    public void removeElement(Block element, boolean toPreview) {
    }

    /**
     * Deletes the element from the catalog; with permanent it is gone, otherwise it goes to the
     * recycle bin. Parts that show elements override this; the default shows the change.
     */
    public void deleteElement(Block element, boolean permanent) {
        removeElement(element, !permanent);
        reload();
    }

    /** Removes the element; the default is deleting it, to the recycle bin when asked. */
    public void removeItem(Block element, boolean recycle) {
        deleteElement(element, !recycle);
    }

    /** Told when a dialog changed or created an element; the default shows the change. */
    protected void onNodeChanged(EditQuestionDialog dialog) {
        reload();
    }

    /** The element types that can be created in this part; none by default. */
    protected BlockType[] getEditorTypes() {
        return new BlockType[0];
    }

    /** The editor for several selected elements; null when the part has none. */
    public OptionsView getMultiEditor() {
        return null;
    }

    /** Whether the part shows its title above the content. */
    public boolean isShowingTitle() {
        return true;
    }

    /** The width the part would like to have. */
    public int getPreferredWidth() {
        return 250;
    }

    /** Called when the elements were loaded; the default shows them. */
    public void onLoad() {
        reload();
    }

    /** A listener that shows this part in the given card panel. */
    protected ActionListener createShowListener(final JPanel cardsPanel) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manager.setView(ContentPanelBase.this);
                showPanel(cardsPanel);
            }
        };
    }

    /** Saves pending edits before the designer is closed. */
    public final void applyChanges() {
        commitEditor();
    }

    /**
     * Whether the part cannot take an action now because its editor refuses its input; with
     * showError the user is told why.
     */
    public final boolean isBusy(boolean showError) {
        return copyText(showError);
    }

    /** The elements selected in the tree with their paths (TreeItemPath), in tree order. */
    public static List getSelectedEntries(javax.swing.JTree tree) {
        List result = new ArrayList();
        int[] rows = tree.getSelectionRows();
        if (rows == null) {
            return result;
        }
        rows = rows.clone();
        java.util.Arrays.sort(rows);
        for (int row : rows) {
            Object element = TreeController.elementOf(tree.getPathForRow(row));
            if (element != null) {
                result.add(new TreeItemPath((Block) element, tree.getPathForRow(row)));
            }
        }
        return result;
    }

    /**
     * The block a new element goes into when the given element is selected: an expanded block
     * takes it as its child, otherwise it goes next to the selected element.
     */
    public static AbstractQuestionBlock resolveTarget(Block selected, ContentPanelBase view) {
        if (selected.isQuestionBlock()) {
            TreeController tree = view.getTreeView();
            if (tree == null) {
                return selected.asQuestionBlock();
            }
            javax.swing.tree.TreeNode[] path = tree.getPathOf(selected, selected.getParent());
            if (path != null && tree.getTree().isExpanded(new TreePath(path))) {
                return selected.asQuestionBlock();
            }
        }
        AbstractQuestionBlock parent = selected.getParent();
        return parent != null ? parent : selected.asQuestionBlock();
    }

    /**
     * The position in the target block at which a new element goes: after the selected element
     * when it is a child of the target, otherwise at the start of the target.
     */
    public static int computeDepth(AbstractQuestionBlock target, Block selected, ContentPanelBase view) {
        if (target == null || target.elements == null) {
            return 0;
        }
        int index = target.elements.indexOf(selected);
        return index < 0 ? 0 : index + 1;
    }

    /** The items of the part's toolbar. */
    public FormItem[] getToolbarItems() {
        return new FormItem[0];
    }

    /** More menu items of the part; null for none. */
    public List getExtraItems() {
        return null;
    }

    /** Provides the content of a table part; null for tree parts. */
    public TreeNodeSelector getContentProvider() {
        return null;
    }

    /** Whether the toolbar sits below the content. */
    public boolean hasFooter() {
        return true;
    }

    public Border getBorder() {
        return null;
    }

    /** Indentation of the part's button in the designer's header. */
    public int getIndent() {
        return 0;
    }

    // ------------------------------------------------------------ building and showing

    /** Makes the components once. */
    public void buildUi() {
        if (initialized) {
            return;
        }
        editorArea = new JPanel(new BorderLayout());
        editorArea.setOpaque(false);
        if (treeView != null) {
            treeView.getTree().addTreeSelectionListener(new SelectionFollower());
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    new JScrollPane(treeView.getTree()), editorArea);
            split.setResizeWeight(0.3);
            editorPanel = split;
        } else {
            editorPanel = getContentProvider() == null ? editorArea : getContentProvider().getComponent();
        }
        initialized = true;
    }

    /** The panel the designer shows for the part: its content with the toolbar. */
    public ChoicePanel createWindow() {
        buildUi();
        return new ChoicePanel(getLabel(), editorPanel, new FieldPanel(hasFooter(), true, getToolbarItems()),
                getBorder(), 0, 0);
    }

    /** The panel of the part, made on first use. */
    public final ChoicePanel getChoicePanel() {
        if (choicePanel == null) {
            choicePanel = createWindow();
        }
        return choicePanel;
    }

    public final boolean isDialog() {
        return dialogMode;
    }

    /** The toggle button that shows this part in the given card panel. */
    public AbstractButton createButton(final JPanel cardsPanel) {
        ImageIcon icon = IconLoader.loadIconOrNull(getIconName() + ".png");
        toggleButton = icon != null ? new JToggleButton(icon) : new JToggleButton(getLabel());
        toggleButton.setToolTipText(getLabel());
        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manager.setView(ContentPanelBase.this);
                if (dialogMode && dialog != null) {
                    dialog.setVisible(true);
                } else {
                    showPanel(cardsPanel);
                }
            }
        });
        return toggleButton;
    }

    /** Shows the part's card in the given card panel. */
    public void showPanel(JPanel cardsPanel) {
        ((CardLayout) cardsPanel.getLayout()).show(cardsPanel, getCardName());
        setActive(true);
        if (toggleButton != null && !toggleButton.isSelected()) {
            toggleButton.setSelected(true);
        }
    }

    /** Marks the part as the current one of the designer. */
    public void setCurrent(boolean current) {
        setActive(current);
        if (toggleButton != null) {
            toggleButton.setSelected(current);
        }
        if (current) {
            manager.view = this;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Called when the part is shown. */
    public void onShow() {
        active = true;
        reload();
    }

    /** Called when another part is shown: pending edits are saved. */
    public void onHide() {
        commitEditor();
        active = false;
    }

    /** Leaves the part. */
    public void deactivate() {
        commitEditor();
        setActive(false);
    }

    /** Shows the part from scratch. */
    public void reset() {
        reload();
    }

    public void refresh() {
        reload();
    }

    public void refreshContent() {
        reload();
    }

    // ------------------------------------------------------------ editor

    /** Saves the edits of the current editor into its element. */
    public final void commitEditor() {
        // The editor of several selected elements writes its fields into them.
        if (getMultiEditor() != null) {
            getMultiEditor().clear();
        }
        if (currentEditor != null && currentEditor.isModified()) {
            currentEditor.save();
            currentEditor.setModified(false);
        }
    }

    /** Scrolls the editor back to the top. */
    public final void resetScroll() {
        if (editorArea != null && editorArea.getComponentCount() > 0
                && editorArea.getComponent(0) instanceof JScrollPane) {
            ((JScrollPane) editorArea.getComponent(0)).getVerticalScrollBar().setValue(0);
        }
    }

    /**
     * Why the current edits cannot be kept, or null when they are fine: an editor that refuses its
     * input says why (getHeading) and keeps it; otherwise the edits are saved.
     */
    public String getEditorText() {
        if (currentEditor == null || !currentEditor.isModified()) {
            return null;
        }
        String error = currentEditor.getHeading();
        if (error != null) {
            return error;
        }
        try {
            currentEditor.save();
            return null;
        } catch (RuntimeException e) {
            log.debug("editor refused its input", e);
            return e.getMessage() != null ? e.getMessage()
                    : "Die Eingaben in " + getLabel() + " können nicht übernommen werden.";
        }
    }

    /** Switches editing in the part's editor on or off. */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        // Enabled again, a locked editor takes the state its setItem chooses for the element.
        if (currentEditor != null && !enabled) {
            currentEditor.setModified(false);
        } else if (currentEditor != null && !currentEditor.isModified()) {
            currentEditor.setItem(currentEditor.item);
        }
    }

    /**
     * Switches the part's tree on or off; its editor stays as it is, so an editor that refuses its
     * input (TreeFilterAction) can still be corrected.
     */
    public void setEnabledState(boolean enabled) {
        if (treeView != null) {
            treeView.getTree().setEnabled(enabled);
        }
    }

    public final void enableEditors() {
        setEditEnabled(true);
    }

    /** Shows the editor for the element, or none for null. */
    void showEditor(Object element) {
        commitEditor();
        if (getMultiEditor() != null) {
            getMultiEditor().refresh();
        }
        editorArea.removeAll();
        currentEditor = null;
        if (element instanceof Block) {
            AbstractEditor editor = createEditor(element.getClass(), true);
            if (editor != null) {
                Block item = (Block) element;
                editor.setItem(item);
                if (!editEnabled) {
                    editor.setModified(false);
                }
                // What the user changes in the editor goes into the element at once, unless the
                // editor refuses it (getHeading says why).
                editor.actions.add((Updatable) () -> {
                    if (editor.getHeading() == null) {
                        editor.saveToItem(item);
                        AbstractDesignerView.updateElement(item, item.getParent());
                    }
                });
                currentEditor = editor;
                editorArea.add(new JScrollPane(editor.panel), BorderLayout.CENTER);
            }
        }
        editorArea.revalidate();
        editorArea.repaint();
    }

    // ------------------------------------------------------------ selection

    /** The tree of the part; null for table parts. */
    public TreeController getTreeView() {
        return treeView;
    }

    /** The selected elements; sorted in tree order when asked. */
    protected List collectSelection(boolean sorted) {
        if (treeView == null) {
            return Collections.EMPTY_LIST;
        }
        TreePath[] paths = treeView.getTree().getSelectionPaths();
        if (paths == null) {
            return Collections.EMPTY_LIST;
        }
        if (sorted) {
            paths = paths.clone();
            java.util.Arrays.sort(paths, new java.util.Comparator<TreePath>() {
                public int compare(TreePath a, TreePath b) {
                    return treeView.getTree().getRowForPath(a) - treeView.getTree().getRowForPath(b);
                }
            });
        }
        List result = new ArrayList(paths.length);
        for (TreePath path : paths) {
            Object element = TreeController.elementOf(path);
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /** The entries the part works on. */
    protected List getEntries() {
        return collectSelection(false);
    }

    public List getSelectedItems() {
        return collectSelection(true);
    }

    public Object getSelectedItem() {
        List items = collectSelection(true);
        return items.isEmpty() ? null : items.get(0);
    }

    /** The element the part picks instead of the given one; the default keeps it. */
    protected Block chooseItem(Block element) {
        return element;
    }

    /** Selects the element of the given block in the tree. */
    public void selectItem(Block element, AbstractQuestionBlock block, boolean expand) {
        if (treeView != null) {
            treeView.selectElement(element, block, expand);
        }
    }

    /**
     * Saves the pending edits before an action on the selection. Returns true when the editor
     * refuses its input, so the caller must not go on; with showError the user is told why.
     */
    public boolean copyText(boolean showError) {
        String error = getEditorText();
        if (error == null) {
            return false;
        }
        if (showError) {
            UiFactory.showErrorMessage(error);
        }
        return true;
    }

    /** The catalog the designer works on. */
    public final QuestionCatalog getSelectedCatalog() {
        return AbstractDesignerView.getCurrentCatalog();
    }

    /** For panels whose designer is known only later (the exam designer); see setupPerspective. */
    protected ContentPanelBase() {
        this(null, false);
    }

    /** Attaches the panel to its designer once; a later call changes nothing. */
    protected final void setupPerspective(AbstractDesignerView perspective, boolean dialogMode) {
        if (this.manager == null) {
            this.manager = perspective;
            this.dialogMode = dialogMode;
        }
    }

    /** Shows the editor of several selected elements: the part's multi editor. */
    void showOptions(List selection) {
        commitEditor();
        editorArea.removeAll();
        currentEditor = null;
        getMultiEditor().setOptions(selection);
        editorArea.add(new JScrollPane(getMultiEditor().getComponent()), BorderLayout.CENTER);
        editorArea.revalidate();
        editorArea.repaint();
    }

    /**
     * Asks each toolbar item's check about the selection (what it refuses is disabled, with its
     * text as tooltip) and shows the editor of the element selected in the tree, or the multi
     * editor for several elements and for a single question (it holds the question's points).
     */
    private final class SelectionFollower implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            List selection = getSelectedItems();
            for (FormItem item : getToolbarItems()) {
                item.validate(selection);
            }
            if (getMultiEditor() != null && (selection.size() > 1
                    || selection.size() == 1 && ((Block) selection.get(0)).hasImageInfo())) {
                showOptions(selection);
                return;
            }
            TreePath path = treeView.getTree().getSelectionPath();
            showEditor(path == null ? null : TreeController.elementOf(path));
        }
    }
}
