package SourceFile;

import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer that shows a cell in another style (typically greyed) while its check reports the
 * cell as read-only; otherwise it renders like a BaseCellRenderer.
 */
public class ColoredCellRenderer extends BaseCellRenderer {

    public ColoredCellRenderer(boolean tooltipWhenTruncated) {
        super(tooltipWhenTruncated);
    }

    /**
     * @param check         decides per cell whether it is read-only
     * @param readOnlyStyle renders the read-only cells
     */
    public ColoredCellRenderer(final DelegateCheck check, TableCellRenderer readOnlyStyle) {
        super(new Condition() {
            @Override
            public boolean evaluate() {
                return check.isReadOnly();
            }
        }, readOnlyStyle);
    }
}
