package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * List cell that draws an answer range as a row of step boxes between its minimum and maximum
 * texts, for example "sehr gut [ ][ ][ ][ ][ ] sehr schlecht".
 */
final class AnswerRangeCell extends JComponent {

    /** Size of a cell; combo boxes showing ranges add a small margin to it. */
    static final Dimension DEFAULT_SIZE = new Dimension(220, 18);

    private static final int BOX_SIZE = 9;

    private static final int GAP = 4;

    private final AnswerRange range;

    /** Whether the cell is drawn as selected. */
    boolean selected;

    /** Whether the cell is drawn with the focus border. */
    boolean focused;

    AnswerRangeCell(AnswerRange range) {
        this.range = range;
        setOpaque(true);
        setPreferredSize(DEFAULT_SIZE);
        setToolTipText(range.buildLabel());
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color background = selected ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("List.background");
        Color foreground = selected ? UIManager.getColor("List.selectionForeground") : UIManager.getColor("List.foreground");
        g.setColor(background != null ? background : (selected ? Color.LIGHT_GRAY : Color.WHITE));
        g.fillRect(0, 0, getWidth(), getHeight());
        setBorder(focused ? BorderFactory.createLineBorder(Color.GRAY) : null);

        g.setColor(foreground != null ? foreground : Color.BLACK);
        g.setFont(getFont() != null ? getFont() : UIManager.getFont("List.font"));
        FontMetrics fm = g.getFontMetrics();
        int baseline = (getHeight() + fm.getAscent() - fm.getDescent()) / 2;
        int x = GAP;

        String minText = range.getMinText();
        if (!Stuff.isEmpty(minText, true)) {
            g.drawString(minText, x, baseline);
            x += fm.stringWidth(minText) + GAP;
        }
        int boxTop = (getHeight() - BOX_SIZE) / 2;
        for (int i = 0; i < range.steps; i++) {
            g.drawRect(x, boxTop, BOX_SIZE, BOX_SIZE);
            x += BOX_SIZE + GAP;
        }
        String maxText = range.getMaxText();
        if (!Stuff.isEmpty(maxText, true)) {
            g.drawString(maxText, x, baseline);
        }
        paintBorder(g);
    }
}
