package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * The progress strip of the splash: a bar filled to the frame's progress with its status text on
 * top. It reads both from the frame on every paint, so the frame only has to repaint.
 */
public final class SplashButton extends JComponent {
    private final ProgressSplashFrame frame;
    private final byte style;

    /**
     * @param style 0 draws a light bar on the dark splash, any other value a dark bar on a light
     *              one
     */
    public SplashButton(ProgressSplashFrame frame, byte style) {
        this.frame = frame;
        this.style = style;
        setOpaque(false);
        setFont(new Font("SansSerif", Font.PLAIN, 11));
        setPreferredSize(ProgressSplashFrame.SIZE);
        setSize(ProgressSplashFrame.SIZE);
    }

    @Override
    public Dimension getMinimumSize() {
        return ProgressSplashFrame.SIZE;
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            DialogUtils.applyRenderingHints(g2);
            final int width = getWidth() - 1;
            final int height = getHeight() - 1;
            final Color bar = style == 0 ? new Color(255, 255, 255, 160) : new Color(0, 0, 0, 120);
            final Color text = style == 0 ? Color.WHITE : Color.BLACK;
            final int filled = Math.max(0, Math.min(100, frame.progress)) * width / 100;
            g2.setColor(bar);
            g2.fillRect(0, 0, filled, height);
            g2.drawRect(0, 0, width, height);
            if (frame.statusText != null) {
                g2.setColor(text);
                g2.setFont(getFont());
                final FontMetrics fm = g2.getFontMetrics();
                g2.drawString(frame.statusText, 4, (height + fm.getAscent() - fm.getDescent()) / 2 + 1);
            }
        } finally {
            g2.dispose();
        }
    }
}
