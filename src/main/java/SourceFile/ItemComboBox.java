package SourceFile;

import java.awt.Dimension;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Combo box of answer ranges whose items are shared by all instances.
 */
@SuppressWarnings("unchecked")
public class ItemComboBox extends AutoSizeComboBox {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(ItemComboBox.class);
    /**
     * Ranges already in some box. Duplicates, judged by equals and hashCode, are never added
     * twice.
     */
    private static Set uniqueItems = new HashSet();
    /**
     * Every box made by create() is held here weakly and receives all later item changes. Boxes
     * are dropped from this list once nothing else references them.
     */
    private static final List instances = new ArrayList();
    private static List sourceList;
    private static Dimension preferredSize;
    
    /**
     * @return the new combo box
     */
    public static ItemComboBox create(Refreshable align) {
        // The only way to get a box, so each one gets registered.
        ItemComboBox result = new ItemComboBox(align);
        instances.add(new WeakReference(result));
        return result;
    }

    private static List<ItemComboBox> liveInstances() {
        List<ItemComboBox> live = new ArrayList<ItemComboBox>();
        for (Iterator it = instances.iterator(); it.hasNext();) {
            ItemComboBox box = (ItemComboBox) ((WeakReference) it.next()).get();
            if (box == null) {
                it.remove();
            } else {
                live.add(box);
            }
        }
        return live;
    }

    private ItemComboBox(Refreshable align) {
        super(align);
        setRenderer(new ItemCellRenderer());
        setPrototypeDisplayValue(null);
    }

    /**
     * Selects answer range item without firing surplus system events.
     *
     * @param range the item to select
     */
    public final void selectItem(AnswerRange range) {
        // Every programmatic change in this class is wrapped in updatesEnabled false, then true.
        updatesEnabled = false;
        setSelectedItem(range);
        updatesEnabled = true;
    }

    /**
     * Adds item to all registered instances.
     *
     * @param range the item to add
     */
    public static void addItemToAll(AnswerRange range) {
        // Adds the range to every box only if no box holds it yet.
        if (uniqueItems.add(range)) {
            addItemToInstances(range);
        }
    }

    private static void addItemToInstances(AnswerRange range) {
        for (ItemComboBox n : liveInstances()) {
            n.updatesEnabled = false;
            n.addItem(range);
            n.updatesEnabled = true;
        }
    }

    /**
     * Replaces the items of all instances with the answer ranges
     * used in the given catalogs.
     *
     * @param items the catalogs to collect the answer ranges from
     */
    public static void setItems(List items) {
        // Remembered for refresh(). Passing null empties every box, and later refresh() calls then
        // do nothing.
        sourceList = items;
        for (ItemComboBox n : liveInstances()) {
            n.updatesEnabled = false;
            n.removeAllItems();
            n.updatesEnabled = true;
        }
        // Cleared before refilling so ranges from the previous catalogs do not block re-adding.
        uniqueItems.clear();
        if (items == null) {
            return;
        }
        Iterator iter = sourceList.iterator();
        while (iter.hasNext()) {
            QuestionCatalog catalog = (QuestionCatalog) iter.next();
            List questions = catalog.getSectionElements();
            for (ScaledQuestion2 question : (List<ScaledQuestion2>) questions) {
                uniqueItems.add(question.range);
            }
        }
        // Items are added in HashSet order, so their order in the boxes may differ from the
        // catalog order.
        for (AnswerRange n : (Set<AnswerRange>) uniqueItems) {
            addItemToInstances(n);
        }
    }

    /**
     * Refresh UI from source list.
     */
    public static void refresh() {
        if (sourceList != null) {
            setItems(sourceList);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Computed once and shared by all boxes: the default cell size plus 5 in each dimension,
        // so 40×20 would give 45×25.
        if (preferredSize == null) {
            preferredSize = new Dimension(AnswerRangeCell.DEFAULT_SIZE.width + 5, AnswerRangeCell.DEFAULT_SIZE.height + 5);
        }
        return preferredSize;
    }

}
