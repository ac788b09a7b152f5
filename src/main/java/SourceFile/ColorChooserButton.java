/*
 * Shows a fixed 17 by 17 colour swatch outlined in black, plus a separate button that opens the
 * colour dialog. The swatch and its ColorChooseListener share color, chooseButton and
 * changeListener. The listener writes the chosen colour back, repaints the swatch and calls
 * changeListener. Callers place the result of getChooseButton in their own layout.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button für Farbauswahl.
 */
public final class ColorChooserButton extends JPanel {
    /**
     * Returned as preferred, minimum and maximum size, so layouts cannot stretch or shrink the
     * swatch.
     */
    private final Dimension swatchSize = new Dimension(17, 17);
    public Color color;
    JButton chooseButton = new JButton(
            Messages.getDefaultMessage("parameditor.bt.choose.color", new Object[0]));
    ActionListener changeListener;

    /**
     * Konstruktor.
     *
     * @param changeListener Veränderungshörer
     */
    public ColorChooserButton(ActionListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Dimension size = getSize();
        // Fills the whole area first, then draws the border one pixel inside width and height so
        // it stays within the component.
        g.setColor(color);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.black);
        g.drawRect(0, 0, size.width - 1, size.height - 1);
    }

    @Override
    public final Dimension getPreferredSize() {
        return swatchSize;
    }

    @Override
    public final Dimension getMinimumSize() {
        return swatchSize;
    }

    @Override
    public final Dimension getMaximumSize() {
        return swatchSize;
    }

    /**
     * Gibt den Button zurück, mit dem der Dialog zur Farbauswahl geöffnet wird.
     *
     * @return Button
     */
    public final JButton getChooseButton() {
        // Registers a new ColorChooseListener on each call before returning the button.
        chooseButton.addActionListener(new ColorChooseListener(this));
        return chooseButton;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color newColor) {
        this.color = newColor;
        repaint();
    }
}
