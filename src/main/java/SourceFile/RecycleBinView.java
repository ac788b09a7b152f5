/*
 * A read-only content panel for the recycle bin. Its tree shows only the manager's current
 * catalog, and its editors are created non-editable. A single toolbar button connects a
 * RecycleBinRestoreListener and a RecycleBinStatusProvider through the shared deleteTask, which
 * also forms the only extra item. getSelectedItems widens a selection that includes the current
 * context to every element of that context. deleteElement empties containers child by child before
 * removing them.
 */
package SourceFile;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class RecycleBinView extends ContentPanelBase {

    /**
     * Both lists stay null until first requested, then are built once and cached.
     */
    private FormItem[] toolbarItems;
    private ArrayList extraItems;
    /**
     * Package-visible so the restore listener and the status provider act on this same task
     * instance.
     */
    DeleteElementsTask deleteTask;

    /**
     * ctor
     */
    public RecycleBinView(final AbstractDesignerView mngr) {
        super(mngr, false);
        this.treeView = new ElementTreeView(this, mngr);
        this.toolbarItems = null;
        this.deleteTask = new DeleteElementsTask(this, true);
        // buildUi runs last, once the tree view and the delete task exist.
        buildUi();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final List getSelectedItems() {
        // When the current context itself is among the selection, the result is a new list holding
        // all of its elements. Otherwise it is collectSelection(false). For example, selecting the
        // catalog root returns every element of that catalog, and the caller can change the list
        // without touching c.elements.
        List l;
        l = collectSelection(true);
        AbstractQuestionBlock c;
        c = AbstractDesignerView.getCurrentContext();
        if (l.contains(c)) {
            QuestionCatalog cat;
            cat = (QuestionCatalog) c;
            return new ArrayList(c.elements);
        }
        return collectSelection(false);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getCardName() {
        return RecycleBinView.class.getName();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getLabel() {
        return "Papierkorb";
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getIconName() {
        return "qcview_recycle_bin";
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final ActionListener createShowListener(final JPanel p) {
        return new ClearRecycleBinListener(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onLoad() {
        int i;
        // The tooltip shows the manager's element count, for example "Papierkorb (3 Elemente)". It
        // is skipped while no toggle button exists.
        if (this.toggleButton != null) {
            i = this.manager.countElements();
            this.toggleButton.setToolTipText(
                    "Papierkorb ("
                    + i
                    + " Elemente)");
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final FormItem[] getToolbarItems() {
        // Built only on the first call; later calls return the same array.
        if (this.toolbarItems == null) {
            ToolbarButton b;
            b = new ToolbarButton(IconLoader.load("tb_delete.png"),
                    Messages.getDefaultMessage("qcstructureview.tt.deleteelements", new Object[0]));
            FormItem item;
            item = b;
            b.addActionListener(new RecycleBinRestoreListener(this));
            RecycleBinStatusProvider sp;
            sp = new RecycleBinStatusProvider(this);
            item.validator = sp;
            Vector list;
            list = new Vector(20);

            list.add(item);

            this.toolbarItems = new FormItem[list.size()];
            this.toolbarItems = (FormItem[])
                    list.toArray(this.toolbarItems);
        }
        return this.toolbarItems;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void deleteElement(final Block e, final boolean permanent) {
        // Invisible elements are skipped. Unlike the structure view, this method never checks
        // canMarkChanged on e itself before removing it.
        if (!e.isVisible()) {
            return;
        }
        if (e.isContainer()) {
            int i;
            i = e.getLevel();
            // Repeatedly deletes the first child while getLevel() is above 1. If a pass leaves the
            // level unchanged, the method returns and e is not removed. Example: a level-3
            // container whose first-child deletions drop it to 2 and then to 1 leaves the loop and
            // is removed.
            while (i > 1) {
                Block e2;
                e2 = e.getChildAt(0);

                // Entferne ein Kind der gewünschten Ebene
                if (e2.canMarkChanged()) {
                    deleteElement(e2, permanent);
                }
                if (e.getLevel() == i) {
                    return;
                }
                i = e.getLevel();
            }
        }
        e.remove();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void reload() {
        // Pending editor input is committed before the tree receives its new elements and the
        // scroll position is reset.
        commitEditor();
        TreeController c;
        List l;
        c = this.treeView;
        AbstractDesignerView dv;
        dv = this.manager;
        // The tree gets just the current catalog, wrapped in a one-element list; without one it stays empty.
        l = dv.catalog == null ? null : Arrays.asList(new QuestionCatalog[] {dv.catalog});
        c.setElements(l);
        resetScroll();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void setActive(final boolean a) {
        ContentPanelBase panel;
        panel = this.manager.view;
        // When activated, the manager's current view is deactivated first, unless it is this view,
        // and then this view is registered with setView. Deactivating only clears the flag and
        // leaves manager.view untouched.
        if (a && panel != null && panel != this) {
            panel.setActive(false);
        }
        this.active = a;
        if (this.active) {
            this.manager.setView(this);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    final AbstractEditor createEditor(final Class c, final boolean depth) {
        AbstractEditor e;
        e = AbstractEditor.createEditor(c, true, false);
        if (e != null) {
            // Recycle bin editors are read-only. A null from createEditor, meaning no editor for
            // the class, is passed through.
            e.setEditable(false);
        }
        return e;
    }

    @Override
    public final void onItemChanged(Block a, Block b) {

    }

    @Override
    public final List getExtraItems() {
        if (this.extraItems == null) {
            extraItems = new ArrayList();
            extraItems.add(this.deleteTask);
        }
        return extraItems;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int getDepth() {
        // The tree is one level deep.
        return 1;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int getPreferredWidth() {
        return 20;
    }

    static {
        Logger.getLogger(RecycleBinView.class);
    }
}
