/*
 * Paints a button from stacked images: a fixed second image at the bottom and, on top, the normal
 * icon or, while the model is armed or rolled over, the rollover icon. The inherited colour and
 * icon hooks return null here.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ArmedIconButton
extends IconPanel {
    private ImageIcon rolloverIcon2;

    @Override
    public final Color getRolloverColor() {
        return null;
    }

    @Override
    protected final Icon createRolloverIcon() {
        return null;
    }

    public ArmedIconButton(ImageIcon icon, ImageIcon rollover, ImageIcon pressed, Dimension textDimension, ImageIcon rollover2) {
        super(icon, rollover, pressed, textDimension, false);
        this.rolloverIcon2 = rollover2;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        ImageIcon bgIcon;
        ImageIcon icon2;
        if (!this.model.isArmed() && !this.model.isRollover()) {
            ImageIcon i = this.icon;
            icon2 = this.rolloverIcon2;
            bgIcon = i;
        } else {
            ImageIcon i = this.rolloverIcon;
            icon2 = this.rolloverIcon2;
            bgIcon = i;
        }
        // rolloverIcon2 is drawn first, so the state image covers it; a null rolloverIcon2 throws
        // here.
        g.drawImage(icon2.getImage(), 0, 0, this);
        g.drawImage(bgIcon.getImage(), 0, 0, this);
    }

    @Override
    public final Color getBackgroundColor() {
        return null;
    }

    @Override
    protected final Icon createIcon() {
        return null;
    }
}
