/*
 * Draws a label as an anti-aliased rounded box sized to its text plus padding, with fill, border
 * and text colours chosen by the state field. State changes go through setState, which repaints
 * only on a real change. setEnabled forces NORMAL or DISABLED, and setSelectedState does nothing
 * while the label is disabled. Mouse handling is handed to a ButtonMouseHandler, which is given
 * this label and so reaches its package-visible state, click listener and toggle setting.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * A clickable label drawn as a rounded box, used as a button on the home screen. Its state
 * decides the colours: 1 hovered, 2 selected, 3 normal, 4 disabled. Selected and disabled labels
 * ignore the mouse.
 */
final class RoundedLabel extends JComponent {

    /**
     * State codes. paintComponent treats any value other than HOVER, SELECTED or DISABLED as
     * NORMAL.
     */
    static final int HOVER = 1;
    static final int SELECTED = 2;
    static final int NORMAL = 3;
    static final int DISABLED = 4;

    /**
     * Corner arc diameter of the box, and the padding added on each side of the text, in pixels.
     */
    private static final int ARC = 12;
    private static final int PAD_X = 10;
    private static final int PAD_Y = 4;

    private final String text;

    /**
     * Any of these colours may be null. A null fill skips the box, and a null text colour falls
     * back to black.
     */
    private final Color background;
    private final Color selectedBackground;
    private final Color hoverBackground;
    private final Color textColor;
    private final Color selectedTextColor;
    private final Color hoverTextColor;
    private final Color disabledTextColor;

    /** One of HOVER, SELECTED, NORMAL, DISABLED. */
    int state = NORMAL;

    /** Told when the label is clicked. */
    ActionListener clickListener;

    /**
     * Kept beside the component's own enabled flag, and set together with it in setEnabled;
     * setSelectedState checks this field.
     */
    boolean enabled = true;

    /** Whether a click leaves the label selected; otherwise its owner sets the selection. */
    private boolean toggleOnClick = true;

    RoundedLabel(String text, String toolTip, Color background, Color selectedBackground, Color hoverBackground,
            Color textColor, Color selectedTextColor, Color hoverTextColor, Color disabledTextColor) {
        this.text = text;
        this.background = background;
        this.selectedBackground = selectedBackground;
        this.hoverBackground = hoverBackground;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.hoverTextColor = hoverTextColor;
        this.disabledTextColor = disabledTextColor;
        setToolTipText(toolTip);
        setFont(UiConstants.BOLD_TEXT_FONT);
        setOpaque(false);
        // The handler is given this label, so hover and click behaviour are decided there.
        addMouseListener(new ButtonMouseHandler(this));
    }

    void setClickListener(ActionListener listener) {
        this.clickListener = listener;
    }

    void setToggleOnClick(boolean toggle) {
        this.toggleOnClick = toggle;
    }

    boolean isToggleOnClick() {
        return toggleOnClick;
    }

    /** Switches to the given state and repaints. */
    void setState(int newState) {
        // Repaints only when the state actually changes, so repeated calls with the same state do
        // no work.
        if (state != newState) {
            state = newState;
            repaint();
        }
    }

    /** Selects or deselects the label; a disabled label stays disabled. */
    void setSelectedState(boolean selected) {
        // Without this guard, selecting or deselecting would turn a disabled label back into a
        // selected or normal one.
        if (!enabled) {
            return;
        }
        setState(selected ? SELECTED : NORMAL);
    }

    boolean isSelectedState() {
        return state == SELECTED;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        this.enabled = enable;
        // Enabling always resets to NORMAL, dropping any earlier selected or hovered state.
        setState(enable ? NORMAL : DISABLED);
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // Example: text 50 px wide with font height 16 gives 50 + 20 by 16 + 8, that is 70 x 24.
        return new Dimension(fm.stringWidth(text) + 2 * PAD_X, fm.getHeight() + 2 * PAD_Y);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy of the graphics, disposed at the end, so the anti-aliasing, colour and
        // font changes do not carry over to the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color fill;
        Color fg;
        switch (state) {
            case HOVER:
                fill = hoverBackground;
                fg = hoverTextColor;
                break;
            case SELECTED:
                fill = selectedBackground;
                fg = selectedTextColor;
                break;
            case DISABLED:
                fill = background;
                fg = disabledTextColor;
                break;
            default:
                fill = background;
                fg = textColor;
                break;
        }
        if (fill != null) {
            g2.setColor(fill);
            // Width and height minus one keep the right and bottom edges of the box inside the
            // component.
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
        }
        // When a selected background is set, it colours the border in every state; otherwise the
        // text colour does.
        g2.setColor(selectedBackground != null ? selectedBackground : fg);
        g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
        g2.setFont(getFont());
        FontMetrics fm = g2.getFontMetrics();
        // Centres the text from the leftover space. y adds the ascent to reach the baseline:
        // height 24, font height 16 and ascent 12 give (24 - 16) / 2 + 12 = 16.
        int x = (getWidth() - fm.stringWidth(text)) / 2;
        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
        g2.setColor(fg != null ? fg : Color.BLACK);
        g2.drawString(text, x, y);
        g2.dispose();
    }
}
