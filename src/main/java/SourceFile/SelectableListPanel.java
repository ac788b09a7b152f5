/*
 * Shows a one-column list of checkboxes, one per object, on alternating backgrounds, with an
 * optional button that checks or clears them all. setItems stores the objects and their selection,
 * then rebuilds the panel through getPanel. ToggleAllListener and updateToggleText keep
 * allSelected and the button text in step with the boxes. items and checkBoxes are parallel by
 * index, and getSelectedItems maps checked boxes back to objects.
 */
package SourceFile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Panel mit Liste von Auswahlfeldern für Objekte.
 */
public class SelectableListPanel {
    private static final Logger logger = Logger.getLogger(SelectableListPanel.class);
    private static final CC SEPARATOR_CONSTRAINTS =
            new CC().gapX("0", "0").gapY("0", "0").growX().pushX();
    /**
     * Row backgrounds, chosen by row index modulo 2.
     */
    private static final Color[] STRIPE_COLORS = new Color[]{
            new Color(238, 236, 232), Color.WHITE
    };
    private JPanel panel;
    List items;
    List checkBoxes;
    private boolean built;
    private TextDescriber labelProvider;
    private JButton toggleButton;
    boolean allSelected;
    private String selectAllText;
    private String deselectAllText;

    public SelectableListPanel() {
        this(null, null, null, null);
    }

    public SelectableListPanel(TextDescriber labelProvider, JButton toggleButton,
                               String selectAllText, String deselectAllText) {
        if (labelProvider != null) {
            this.labelProvider = labelProvider;
        } else {
            this.labelProvider = TextDescriber.DEFAULT;
        }
        this.toggleButton = toggleButton;
        this.selectAllText = selectAllText;
        this.deselectAllText = deselectAllText;
        items = new ArrayList();
        checkBoxes = new ArrayList();
        if (toggleButton != null) {
            // The listener is registered only when a button is given; without one updateToggleText
            // returns at once.
            toggleButton.addActionListener(new ToggleAllListener(this));
        }
    }

    /**
     * Setzt die Objekte und markiert die in der Menge enthaltenen als ausgewählt.
     *
     * @param list Liste mit Objekten
     * @param selectedItems ausgewählte Objekte
     */
    public final void setItems(List list, Set selectedItems) {
        items.clear();
        items.addAll(list);
        // Reset here; getPanel calls updateToggleText, which recomputes it from the boxes when a
        // button exists.
        allSelected = true;
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            final boolean selected = selectedItems.contains(item);
            // Existing boxes are reused by index; new ones are made only when the list is longer
            // than before. Boxes left over from a longer earlier list are kept but skipped, since
            // each loop stops at items.size().
            if (i < checkBoxes.size()) {
                final BoundCheckBox checkBox = (BoundCheckBox) checkBoxes.get(i);
                checkBox.setSelected(selected);
            } else {
                final BoundCheckBox checkBox = new BoundCheckBox(null, selected);
                checkBoxes.add(checkBox);
            }
        }
        // From now on getPanel rebuilds its rows instead of returning the empty panel.
        built = true;
        getPanel();
    }

    /**
     * Baut das Panel mit den Auswahlfeldern auf.
     *
     * @return Panel
     */
    public final JComponent getPanel() {
        if (panel == null) {
            // Created once; wrapAfter(1) gives each checkbox its own row, and the row gap of 0
            // lets the stripes touch.
            panel = new MigPanel(new LC().wrapAfter(1), new AC(),
                    new AC().gap("0"));
            panel.setMaximumSize(UiConstants.MAX_SIZE);
            panel.setBackground(Color.WHITE);
        }
        if (!built) {
            return panel;
        }
        // All rows are removed and added again, so texts and stripe colours follow the current
        // items.
        panel.removeAll();
        updateToggleText();
        for (int i = 0; i < items.size(); i++) {
            // Example: rows 0, 2 and 4 get the first colour; rows 1 and 3 get white.
            final int c = i % 2;
            final BoundCheckBox checkBox = (BoundCheckBox) checkBoxes.get(i);
            checkBox.setBackground(STRIPE_COLORS[c]);
            checkBox.setText(labelProvider.describe(items.get(i)));
            panel.add(checkBox, SEPARATOR_CONSTRAINTS);
        }
        return panel;
    }

    final void updateToggleText() {
        if (toggleButton == null) {
            return;
        }
        // An empty list counts as all selected; the loop stops at the first unchecked box.
        allSelected = true;
        for (int i = 0; i < items.size(); i++) {
            final BoundCheckBox checkBox = (BoundCheckBox) checkBoxes.get(i);
            if (!checkBox.isSelected()) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            toggleButton.setText(selectAllText);
        } else {
            toggleButton.setText(deselectAllText);
        }
    }

    public final List getSelectedItems() {
        // The result keeps the order of items.
        final List result = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            final BoundCheckBox checkBox = (BoundCheckBox) checkBoxes.get(i);
            if (checkBox.isSelected()) {
                result.add(items.get(i));
            }
        }
        return result;
    }
}
