/*
 * List whose tooltip for the row under the pointer comes from tooltipProvider.describe, or from
 * String.valueOf when no provider is set.
 */
package SourceFile;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

public class TooltipList extends JList {
    CellRenderer tooltipProvider;

    static {
        Logger.getLogger(TooltipList.class);
    }

    public TooltipList(ListModel model) {
        super(model);
    }

    @Override
    public ListModel getModel() {
        return super.getModel();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int row;
        // locationToIndex returns -1 when no row can be found, as in an empty list, and otherwise
        // the nearest row, so pointing below the last row shows that row's tooltip.
        if ((row = this.locationToIndex(event.getPoint())) == -1) {
            return null;
        }
        Object value = this.getModel().getElementAt(row);
        if (this.tooltipProvider != null) {
            return this.tooltipProvider.describe(value);
        }
        return String.valueOf(value);
    }
}
