package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A panel with a progress bar to indicate loading progress. The progress bar
 * is a white round rectangle. The status message is drawn centered on top of
 * the progress bar; where it overlaps the filled part it is drawn in dark blue,
 * the rest of it in white.
 */
final class ProgressBarPanel extends JComponent {

    /**
     * The frame this panel belongs to.
     */
    private ProgressSplashFrame model;

    /**
     * Creates a new progress bar panel for the given progress frame.
     *
     * @param splashFrame the frame this panel belongs to.
     */
    private ProgressBarPanel(ProgressSplashFrame splashFrame) {
        model = splashFrame;
        setOpaque(false);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        DialogUtils.applyRenderingHints(g2d);
        Color oldColor = g2d.getColor();
        Font oldFont = g2d.getFont();
        g2d.setColor(Color.WHITE);
        g2d.drawRoundRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, 8, 8);
        // Scales the percentage in progress to the inner width, which loses 3 px of inset on each
        // side. For example, a 206 px wide panel at progress 50 gives a fill of round(50 * 200 /
        // 100) = 100 px.
        int width = Math.round(model.progress * (this.getWidth() - 6) / 100f);
        g2d.fillRoundRect(3, 3, width, this.getHeight() - 6, 6, 6);
        // The fill starts at x = 3, so this is the right edge of the filled area in panel
        // coordinates.
        int rectWidth = width + 3;
        g2d.setFont(UiConstants.DEFAULT_FONT.deriveFont(10f));
        FontMetrics fm = g2d.getFontMetrics();
        String statusText = model.statusText;
        int stringWidth = fm.stringWidth(statusText);
        int x = (this.getWidth() - stringWidth) / 2;

        // Are there any string elements under the progress bar?
        int splitAt = 0;
        int progressBarToStringsDistance = 0;
        // If the text starts right of the fill edge, splitAt stays 0 and the whole text is drawn
        // in white at x.
        if (x < rectWidth) {
            if (x + stringWidth > rectWidth) {
                // Finds the shortest prefix that reaches the fill edge. Its pixel width is kept so
                // the white remainder starts exactly where the dark prefix ends.
                for (int i = 0; i <= statusText.length(); i++) {
                    progressBarToStringsDistance = fm.stringWidth(statusText.substring(0, i));
                    if (x + progressBarToStringsDistance >= rectWidth) {
                        splitAt = i;
                        break;
                    }
                }
            } else {
                // The text lies entirely over the fill, so it is all drawn dark. The offset stays
                // 0, and the second drawString only draws an empty string.
                splitAt = statusText.length();
            }
        }
        g2d.setColor(new Color(2, 69, 124));
        // The baseline sits 6 px above the bottom edge, inside the bar.
        int baseline = this.getHeight() - 6;
        g2d.drawString(statusText.substring(0, splitAt), x, baseline);
        g2d.setColor(Color.WHITE);
        g2d.drawString(statusText.substring(splitAt), x + progressBarToStringsDistance, baseline);
        // Restores the font and colour so later painting on the same Graphics is not affected.
        g2d.setFont(oldFont);
        g2d.setColor(oldColor);
    }

    @Override
    public final Dimension getPreferredSize() {
        return ProgressSplashFrame.SIZE;
    }

}
