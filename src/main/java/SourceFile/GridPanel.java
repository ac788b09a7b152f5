/*
 * Lays out components in a fixed number of GridBagLayout columns. Each add fills the next column
 * using that column's weight and anchor, and wraps back to column 0 after the last one. One shared
 * GridBagConstraints object is reused for every add, which works because GridBagLayout keeps its
 * own copy of the constraints for each component.
 */
package SourceFile;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class GridPanel extends JPanel {
    private static final Insets DEFAULT_INSETS = new Insets(3, 3, 3, 3);
    private GridBagConstraints constraints;
    /**
     * There are four slots, one per possible column, all starting at WEST. A change made through
     * setAnchor affects only components added after it.
     */
    private int[] anchors = new int[] { GridBagConstraints.WEST, GridBagConstraints.WEST, GridBagConstraints.WEST, GridBagConstraints.WEST };
    private int columnCount;
    private int currentColumn;
    private double[] weights;

    private GridPanel(int[] weights) {
        this.columnCount = weights.length;
        // Column counts outside 1 to 4 are rejected, matching the four slots of the anchors array.
        if (columnCount <= 0 || columnCount > 4)
            throw new UnsupportedOperationException();

        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.ipadx = 4;
        constraints.ipady = 2;
        constraints.insets = DEFAULT_INSETS;
        this.weights = new double[columnCount];

        for (int i = 0; i < weights.length; i++) {
            this.weights[i] = (double) weights[i];
        }

        setOpaque(false);
    }

    /**
     * For example, GridPanel(1, 2) gives weights 1.0 and 2.0, so column 1 takes twice as much of
     * the extra width as column 0.
     */
    public GridPanel(int weightColumn1, int weightColumn2) {
        this(new int[] {
                weightColumn1,
                weightColumn2
        });
    }

    public GridPanel(int weightColumn1, int weightColumn2, int weightColumn3) {
        this(new int[] {
                weightColumn1,
                weightColumn2,
                weightColumn3
        });
    }

    /**
     * Column is 1-based: column 1 sets anchors[0], and a column of 0 or above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setAnchor(int column, int anchor) {
        anchors[column - 1] = anchor;
    }

    @Override
    public final Component add(Component component) {
        constraints.gridx = currentColumn;
        constraints.weightx = weights[currentColumn];
        constraints.anchor = anchors[currentColumn];
        currentColumn++;

        if (currentColumn == columnCount)
            currentColumn = 0;
        super.add(component, constraints);
        return component;
    }

    public final void addEmptyCell() {
        add(new JLabel());
    }

    public final void setColumnAnchor(int column, int anchor) {
        setAnchor(column, anchor);
    }
}
