package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows one row component per survey page, built by the QuestionFactory, and forwards view option
 * changes to rows that listen for them.
 */
public class ListPanel extends ContentPanel implements KeyProvider, ViewOptionsListener {


    public QuestionFactory model;

    public String title;

    private HashMap rowComponents;

    private StatisticKeys keyTable;

    private QuestionComponent selectedRow;

    private GridBagConstraints layoutConstraints;

    public String subtitle;

    private List listeners;

    /** The navigation state whose survey the rows show; null until setFilter. */
    protected NavigationState state;

    public ListPanel(ContainerWindow _p, String _t, QuestionFactory _m, Class keyType) {
        super(_p);
        rowComponents = new HashMap();
        layoutConstraints = new GridBagConstraints();
        listeners = new ArrayList();
        setLayout(new GridBagLayout());
        title = _t;
        model = _m;
        // Without a key type there is no key table and getKeys returns null; forType rejects types
        // other than PValue and Correlation.
        if(keyType != null) {
            keyTable = StatisticKeys.forType(keyType);
        }
        // Each row takes a full line, stretches
        // horizontally and aligns left.
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.weightx = 1.0D;
    }

    /**
     * Each call adds another set of rows; rows already added are not removed.
     */
    public void populate(NavigationState navstate) {
        QuestionComponent row;
    	Survey survey1;
        for(Iterator it = (survey1 = navstate.rootView).pages.iterator(); it.hasNext();) {
            PageElement page;
            page = (PageElement)it.next();
            row = model.createView(page, survey1);
            if(keyTable != null) {
                // All rows receive the same key table instance.
                row.setModel(keyTable);
            }
            add(row.getComponent(), layoutConstraints);
            rowComponents.put(page, row);
            addComponent(page, row);
        }
    }

    public void onShow() {}

    public void onHide() {}

    @Override
    public final String getTitle() {
        return title;
    }

    public final void showElement(PageElement page) {
        clearSelection();
        // A page without a row yields null here, and highlight then throws NullPointerException,
        // e.g. before populate.
        selectedRow = componentFor(page);
        selectedRow.highlight();
        // scroll with some margin above and below the row
        Rectangle bounds;
        (bounds = selectedRow.getComponent().getBounds()).height += 40;
        // E.g. a row at y 100 with height 30 scrolls to y 80 with height 70.
        bounds.y -= 20;
        scrollRectToVisible(bounds);
    }

    protected void addComponent(PageElement page, QuestionComponent row) {
        // Only rows implementing ViewOptionsListener receive option changes.
        if(row instanceof ViewOptionsListener) {
            ViewOptionsListener poll = (ViewOptionsListener)row;
            listeners.add(poll);
        }
    }

    /** Builds the rows of the pages of the state's survey anew. */
    public void setFilter(NavigationState navstate) {
        this.state = navstate;
        clearSelection();
        removeAll();
        rowComponents.clear();
        listeners.clear();
        populate(navstate);
        revalidate();
    }

    /** Binds the panel to the navigation state (see setFilter). */
    public final void attach(NavigationState navstate) {
        setFilter(navstate);
    }

    /** Prepares a reused panel for showing again: no row selected, scrolled to the top. */
    public void reset() {
        clearSelection();
        scrollRectToVisible(new Rectangle(0, 0, 10, 10));
    }

    /** Called when the panel is shown: it becomes active and is laid out again. */
    public final void refresh() {
        activate();
        revalidate();
        repaint();
    }

    public void activate() {
        revalidate();
    }

    /** Called when another panel is shown instead. */
    public void deactivate() {
        clearSelection();
    }

    /** Highlights the row of the element and scrolls to it; elements without a row are ignored. */
    public final void addItem(PageElement page) {
        if (page != null && componentFor(page) != null) {
            showElement(page);
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final QuestionComponent getComponentFor(PageElement page) {
        return componentFor(page);
    }

    protected final QuestionComponent findComponent(PageElement page) {
        return componentFor(page);
    }

    public final QuestionComponent componentFor(PageElement page) {
        return (QuestionComponent)rowComponents.get(page);
    }

    @Override
    public final StatisticKeys getKeys() {
        return keyTable;
    }

    public final void clearSelection() {
        if(selectedRow != null) {
            selectedRow.unhighlight();
            selectedRow = null;
        }
    }

    @Override
    public final String getSubtitle() {
        // A null subtitle falls back to the empty default.
        if(subtitle != null) {
            return subtitle;
        }
        else {
            return super.getSubtitle();
        }
    }

    @Override
    public final void onOptionsChanged(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        for(Iterator i = listeners.iterator(); i.hasNext();) {
            ViewOptionsListener p;
            p = (ViewOptionsListener)i.next();
            p.onOptionsChanged(flag, flag1, flag2, flag3, flag4);
        }

    }

}
