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
        // 0 is REMAINDER, 2 HORIZONTAL and 21 WEST: each row takes a full line, stretches
        // horizontally and aligns left.
        layoutConstraints.gridwidth = 0;
        layoutConstraints.fill = 2;
        layoutConstraints.anchor = 21;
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
            register(page, row);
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

    protected void register(PageElement page, QuestionComponent row) {
        // Only rows implementing ViewOptionsListener receive option changes.
        if(row instanceof ViewOptionsListener) {
            ViewOptionsListener poll = (ViewOptionsListener)row;
            listeners.add(poll);
        }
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
