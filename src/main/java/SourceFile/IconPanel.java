/*
 * Icon button whose normal, rollover and pressed icons are fixed at construction. The accent,
 * rollover and warning colours apply only when it is opaque; a non-opaque button reports null for
 * all three. A non-null size is reported as its minimum, preferred and maximum size alike.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconPanel extends ColoredIconButton {
    ImageIcon icon;
    ImageIcon rolloverIcon;
    private ImageIcon pressedIcon;
    private Dimension size;
    private boolean opaque;

    public IconPanel(ImageIcon normalIcon, ImageIcon rollover, ImageIcon pressed, Dimension size,
            boolean opaque) {
        super(normalIcon);
        this.icon = normalIcon;
        this.rolloverIcon = rollover;
        this.pressedIcon = pressed;
        this.size = size;
        this.opaque = opaque;
        this.setOpaque(opaque);
        // getBackgroundColor can be overridden, so a subclass's colour is used here; when not
        // opaque, the background is left unchanged.
        if (opaque && this.getBackgroundColor() != null) {
            this.setBackground(this.getBackgroundColor());
        }
    }

    /**
     * createIcon and createRolloverIcon are not final, so subclasses may supply other icons than
     * the stored ones.
     */
    @Override
    protected Icon createIcon() {
        return this.icon;
    }

    @Override
    protected Icon createRolloverIcon() {
        return this.rolloverIcon;
    }

    @Override
    protected final Icon createPressedIcon() {
        return this.pressedIcon;
    }

    @Override
    public final Color getArmedColor() {
        if (this.opaque) {
            return UiConstants.WARNING_COLOR;
        }
        return null;
    }

    @Override
    public Color getBackgroundColor() {
        if (this.opaque) {
            return UiConstants.ACCENT_COLOR;
        }
        return null;
    }

    @Override
    public Color getRolloverColor() {
        if (this.opaque) {
            return UiConstants.ROLLOVER_COLOR;
        }
        return null;
    }

    @Override
    public Dimension getMaximumSize() {
        // Without a fixed size, each size getter falls back to the superclass result.
        if (this.size != null) {
            return this.size;
        }
        return super.getMaximumSize();
    }

    @Override
    public Dimension getMinimumSize() {
        if (this.size != null) {
            return this.size;
        }
        return super.getMinimumSize();
    }

    @Override
    public Dimension getPreferredSize() {
        if (this.size != null) {
            return this.size;
        }
        return super.getPreferredSize();
    }
}
