package SourceFile;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * A transparent panel laid out by a MigLayout built from the given constraints.
 */
public class MigPanel extends JPanel {

    public MigPanel() {
        this(new LC());
    }

    public MigPanel(LC layoutConstraints) {
        this(layoutConstraints, null, null);
    }

    public MigPanel(LC layoutConstraints, AC columnConstraints) {
        this(layoutConstraints, columnConstraints, null);
    }

    public MigPanel(LC layoutConstraints, AC columnConstraints, AC rowConstraints) {
        this(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
    }

    public MigPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    /**
     * The layout as a MigLayout, so callers can change the constraints after construction.
     */
    public MigLayout getMigLayout() {
        return (MigLayout) getLayout();
    }
}
