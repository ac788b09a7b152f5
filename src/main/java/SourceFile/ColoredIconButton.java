package SourceFile;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * A button with its own background colors for the normal, rollover and armed state.
 *
 */
public abstract class ColoredIconButton extends JButton {
    private static final Logger LOGGER = Logger.getLogger(ColoredIconButton.class);

    /**
     * Creates a colored button without Icon
     */
    protected ColoredIconButton(){
        super();
        // Not opaque and no border. The background colours come only from setBackground in
        // initAppearance and in the hover listener.
        setOpaque(false);
        setBorderPainted(false);
        initAppearance();
    }

    /**
     * Creates a colored Button.
     * @param icon the icon to set.
     */
    protected ColoredIconButton(ImageIcon icon) {
        super();
        // Replaced by createIcon if it returns an icon.
        setIcon(icon);
        setOpaque(false);
        setBorderPainted(false);
        initAppearance();
    }

    /** set the backgroundColor and set the Size of the Button
     */
    private void initAppearance() {
        // Called from the constructors, so the overridden getters and icon methods run before
        // subclass fields are set.
        if(getBackgroundColor()!= null) {
            setBackground(getBackgroundColor());
        }

        Icon icon = createIcon();
        if (icon != null) {
            setIcon(icon);
            
            // All four size hints are fixed to the icon size, so layout managers neither stretch
            // nor shrink the button.
            final Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());

            setSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
            setPreferredSize(size);
        }

        // Each icon method is called twice and should return the same result both times.
        if (createRolloverIcon() != null) {
            setRolloverIcon(createRolloverIcon());
        }

        if (createPressedIcon() != null) {
            setPressedIcon(createPressedIcon());
        }

        setFocusable(false);

        addMouseListener(new HoverEffectListener(this));
    }

    /**
     * Whether the rollover color is used when the mouse is over the button
     */
    protected boolean useRolloverColor() {
        return true;
    }

    /**
     * The icon that also sets the size of the button, or <code>null</code>
     */
    protected Icon createIcon() {
        return null;
    }

    /**
     * The icon shown on rollover, or <code>null</code>
     */
    protected Icon createRolloverIcon() {
        return null;
    }

    /**
     * The icon shown when pressed, or <code>null</code>
     */
    protected Icon createPressedIcon(){
        return null;
    }

    abstract protected Color getBackgroundColor();
    abstract protected Color getRolloverColor();
    abstract protected Color getArmedColor();
}
