/*
 * Renders each file in the page list with one shared JLabel that is reset on every call. The text
 * comes from describePage for the file's fetched recognition data. Colours are applied in order,
 * so later rules win: red for problem files that still need correction, markColor for solved
 * files, then grey oblique for ignored pages. Example: a solved problem file that is also ignored
 * ends up grey and oblique.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class RecoReviewFileCellRenderer
        implements ListCellRenderer {
    private JLabel label;
    private RecoReviewPanel owner;

    RecoReviewFileCellRenderer(RecoReviewPanel panel) {
        this.owner = panel;
        this.label = new JLabel();
    }

    @Override
    public final Component getListCellRendererComponent(JList jList, Object object, int n, boolean bl, boolean bl2) {
        File file = (File) object;
        this.label.setForeground(Color.BLACK);
        AbstractRecognizedPage abstractRecognizedPage = this.owner.recDataFetcher.fetchRecData(file);
        // The label passes true as the third describePage argument only for pages with a
        // page-level correction reason; the tooltip passes true in every case.
        this.label.setText(this.owner.pageStore.describePage(abstractRecognizedPage, file, abstractRecognizedPage != null && abstractRecognizedPage.getPageNeedsCorrectionReason() != null));
        this.label.setToolTipText(this.owner.pageStore.describePage(abstractRecognizedPage, file, true));
        this.label.setFont(UiConstants.DEFAULT_FONT);
        if (bl || bl2) {
            this.label.setBackground(new Color(180, 180, 180, 100));
            this.label.setOpaque(true);
        } else {
            this.label.setOpaque(false);
        }
        // A problem file without fetched data counts as still needing correction.
        if (this.owner.problemFiles.contains(file) && (abstractRecognizedPage == null || this.owner.needsCorrectionFor(abstractRecognizedPage))) {
            this.label.setForeground(RecoReviewPanel.redColor);
        }
        if (this.owner.solvedFiles.contains(file)) {
            this.label.setForeground(RecoReviewPanel.markColor);
        }
        if (abstractRecognizedPage != null && abstractRecognizedPage.isIgnored()) {
            this.label.setFont(UiConstants.OBLIQUE_FONT);
            this.label.setForeground(RecoReviewPanel.blankColor);
        }
        return this.label;
    }

    RecoReviewFileCellRenderer(RecoReviewPanel panel, byte b) {
        this(panel);
    }
}
