/*
 * Shows one row with the name of the current evaluation file, the course count and the number of
 * forms from all sources. The labels are built once in the constructor, and initContent fills them
 * from AppContext and EvaluationDocument. A RefreshCallback registered with DataChangeDispatcher
 * calls ensureInitialized on each data change.
 */
package SourceFile;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EvaluationCountsPanel
extends DeferredPanel {
    private JLabel fileLabel;
    private JLabel courseLabel;
    private JLabel formLabel;
    public static final Dimension SIZE = new Dimension(350, 50);
    private JComponent panel = new JPanel();

    @Override
    public final JComponent createComponent() {
        return this.panel;
    }

    public EvaluationCountsPanel() {
        // With a null layout each label needs an explicit size and location: the file name at x 0
        // (150 wide), the course count at x 160 and the form count at x 295, all 30 high within
        // the 350 by 50 SIZE.
        this.panel.setLayout(null);
        this.fileLabel = UiFactory.createLabel("");
        this.fileLabel.setSize(150, 30);
        this.fileLabel.setLocation(0, 0);
        this.courseLabel = UiFactory.createLabel("0", UiConstants.BOLD_LARGE_FONT);
        this.courseLabel.setSize(30, 30);
        this.courseLabel.setLocation(160, 0);
        this.formLabel = UiFactory.createLabel("0", UiConstants.BOLD_LARGE_FONT);
        this.formLabel.setSize(30, 30);
        this.formLabel.setLocation(295, 0);
        this.panel.add(this.fileLabel);
        this.panel.add(this.courseLabel);
        this.panel.add(this.formLabel);
        this.panel.setOpaque(false);
        DataChangeDispatcher.register(new RefreshCallback(this));
    }

    @Override
    public final void initContent() {
        int value = AppContext.getEvaluation().courseCount.getSize();
        this.courseLabel.setText("" + value);
        value = AppContext.getEvaluation().countByType(EvaluationSource.ALL);
        this.formLabel.setText("" + value);
        File f = EvaluationDocument.getCurrentFile();
        if (f != null) {
            this.fileLabel.setText(f.getName());
        } else {
            this.fileLabel.setText("<nicht gespeichert>");
        }
    }
}
