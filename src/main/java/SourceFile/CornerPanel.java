/*
 * Builds and holds the corner-editing controls of the owning panel: four toggle buttons, one per
 * page corner, plus delete, accept-all, apply and cancel buttons and a red warning label, laid out
 * with MigLayout in two columns. The constructor wires each control to its listener class, and
 * those listeners reach the buttons and the owning panel back through this object's fields.
 * updateButtons ties apply, cancel and the warning to whether the current page holds uncommitted
 * temporary corners, and ties accept-all to whether the page has backups. reset and setEditable
 * put the toggles and action buttons into a known state.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

final class CornerPanel {
    /**
     * Root container; it wraps after two cells, and hideMode 3 keeps invisible components such as
     * the hidden warning from taking any space.
     */
    JPanel panel;
    /**
     * AcceptBackupsListener fires this button's listeners directly, so applying can happen without
     * a click.
     */
    JButton applyButton;
    private JButton cancelButton;
    /**
     * CornerToggleListener enables it while a toggle is selected; DeleteCornersListener,
     * DiscardCornersListener and reset disable it.
     */
    JButton deleteButton;
    JButton acceptAllButton;
    JToggleButton topLeftButton;
    JToggleButton topRightButton;
    JToggleButton bottomLeftButton;
    JToggleButton bottomRightButton;
    /**
     * Shown only while updateButtons finds uncommitted temporary corners.
     */
    private JLabel warningLabel;
    final RecoReviewPanel owner;

    CornerPanel(RecoReviewPanel reviewPanel) {
        this.owner = reviewPanel;
        // With two columns, the four corner toggles form a 2x2 grid in their corner positions, and
        // spanX rows take the full width.
        this.panel = new MigPanel(new LC().wrapAfter(2).hideMode(3));
        this.panel.add(UiFactory.createLabel(Messages.getDefaultMessage("reco.corner.tab.correct.corners")), new CC().spanX());
        this.topLeftButton = CornerPanel.createCornerButton("schnittmarke_tl.png", Messages.getDefaultMessage("reco.bt.corner.tl.long"));
        // Left-column toggles align right, so each pair meets at the column border.
        this.panel.add(this.topLeftButton, new CC().alignX("right"));
        this.topRightButton = CornerPanel.createCornerButton("schnittmarke_tr.png", Messages.getDefaultMessage("reco.bt.corner.tr.long"));
        this.panel.add(this.topRightButton, new CC());
        this.bottomLeftButton = CornerPanel.createCornerButton("schnittmarke_bl.png", Messages.getDefaultMessage("reco.bt.corner.bl.long"));
        this.panel.add(this.bottomLeftButton, new CC().alignX("right"));
        this.bottomRightButton = CornerPanel.createCornerButton("schnittmarke_br.png", Messages.getDefaultMessage("reco.bt.corner.br.long"));
        this.panel.add(this.bottomRightButton, new CC());
        this.applyButton = UiFactory.createButton(Messages.getDefaultMessage("generic.bt.apply"));
        this.cancelButton = UiFactory.createButton(Messages.getDefaultMessage("generic.bt.cancel"));
        this.deleteButton = UiFactory.createButton(Messages.getDefaultMessage("reco.bt.corner.action.delete"));
        // Delete and accept-all start disabled; CornerToggleListener and updateButtons enable them
        // later.
        this.deleteButton.setEnabled(false);
        this.deleteButton.addActionListener(new DeleteCornersListener(this, reviewPanel));
        this.acceptAllButton = UiFactory.createButton(Messages.getDefaultMessage("reco.bt.corner.action.accept.all"));
        this.acceptAllButton.setEnabled(false);
        this.acceptAllButton.addActionListener(new AcceptBackupsListener(this, reviewPanel));
        this.panel.add(this.deleteButton, new CC().spanX());
        this.panel.add(this.acceptAllButton, new CC().spanX());
        // split(2) places apply and cancel side by side in one spanned row.
        this.panel.add(this.applyButton, new CC().spanX().split(2));
        this.panel.add(this.cancelButton);
        this.warningLabel = UiFactory.createLabel(Messages.getDefaultMessage("reco.warn.corners.edited"));
        this.warningLabel.setForeground(Color.RED);
        this.panel.add(this.warningLabel, new CC().spanX());
        // Each toggle gets its own index (-2 to -5) for selectQuestion, plus the other three
        // toggles, which its listener deselects so that choosing one corner clears the rest.
        this.topLeftButton.addActionListener(new CornerToggleListener(this, -2, this.topLeftButton, this.topRightButton, this.bottomLeftButton, this.bottomRightButton));
        this.topRightButton.addActionListener(new CornerToggleListener(this, -3, this.topRightButton, this.topLeftButton, this.bottomLeftButton, this.bottomRightButton));
        this.bottomLeftButton.addActionListener(new CornerToggleListener(this, -4, this.bottomLeftButton, this.topLeftButton, this.topRightButton, this.bottomRightButton));
        this.bottomRightButton.addActionListener(new CornerToggleListener(this, -5, this.bottomRightButton, this.topLeftButton, this.topRightButton, this.bottomLeftButton));
        this.cancelButton.addActionListener(new DiscardCornersListener(this, reviewPanel));
        this.applyButton.addActionListener(new ApplyCornersListener(this, reviewPanel));
    }

    /**
     * Deselects all four toggles and disables delete, cancel and apply; accept-all and the
     * toggles' enabled state are left as they are.
     */
    void reset() {
        this.topLeftButton.setSelected(false);
        this.topRightButton.setSelected(false);
        this.bottomLeftButton.setSelected(false);
        this.bottomRightButton.setSelected(false);
        this.deleteButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        this.applyButton.setEnabled(false);
    }

    /**
     * Enables or disables the four toggles, while apply and cancel are disabled whatever the flag;
     * delete is left untouched.
     */
    void setEditable(boolean bl) {
        this.topLeftButton.setEnabled(bl);
        this.topRightButton.setEnabled(bl);
        this.bottomLeftButton.setEnabled(bl);
        this.bottomRightButton.setEnabled(bl);
        this.applyButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
    }

    /**
     * Icon-only toggle fixed at a 28x30 preferred size, with the long corner name as its tooltip.
     */
    private static JToggleButton createCornerButton(@NonNls String iconFileName, String ToolTipText) {
        JToggleButton bt = new JToggleButton(IconLoader.getIcon(iconFileName));
        bt.setToolTipText(ToolTipText);
        Dimension btSize = new Dimension(28, 30);
        bt.setPreferredSize(btSize);
        return bt;
    }

    /**
     * Apply, cancel and the warning follow hasNonCommittedTempCorners and are off when no page is
     * loaded. Accept-all is only updated when a page exists, so with no page it keeps its previous
     * state.
     */
    public final void updateButtons() {
        boolean bl = this.owner.currentPage != null && this.owner.currentPage.hasNonCommittedTempCorners();
        this.warningLabel.setVisible(bl);
        this.applyButton.setEnabled(bl);
        this.cancelButton.setEnabled(bl);
        if (this.acceptAllButton == null) return;
        if (this.owner.currentPage == null) return;
        this.acceptAllButton.setEnabled(this.owner.currentPage.hasBackups());
    }

    /**
     * Ignores the byte and delegates to the single-argument constructor.
     */
    CornerPanel(RecoReviewPanel reviewPanel, byte b) {
        this(reviewPanel);
    }
}
