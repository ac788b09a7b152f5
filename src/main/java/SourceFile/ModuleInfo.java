/*
 * Builds the four state icons (normal, focus, selected, hover) for a module button from loaded
 * images. The constructor scales the base icon down to fit 70x40 pixels. Where variant backgrounds
 * exist, it composes the other states by centring one icon over a background, with an optional
 * text line drawn at the top. Missing variants fall back to the unscaled base icon, so callers can
 * read any of the four fields without a null check once construction succeeds.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;

/**
 * Verwaltet Informationen über ein Modul
 */
public final class ModuleInfo {
    /**
     * The constructor assigns all four; hoverIcon falls back to selectedIcon, and focusIcon and
     * selectedIcon fall back to the unscaled base icon.
     */
    ImageIcon normalIcon;
    ImageIcon focusIcon;
    ImageIcon selectedIcon;
    ImageIcon hoverIcon;

    /**
     * Size bound applied only to normalIcon; the other states keep their loaded or composed size.
     */
    private Dimension maxSize = new Dimension(70, 40);

    public static ModuleInfo ofImage(@NonNls String normalName) {
        return new ModuleInfo(null, IconLoader.loadIcon(normalName), null, null, null, null);
    }

    public static ModuleInfo ofIcons(ImageIcon normalIcon, ImageIcon hoverIcon) {
        return new ModuleInfo(null, hoverIcon, null, null, null, null);
    }

    /**
     * For a call with names "a" and "b", it loads a_normal as the base, a_focus as the plain
     * selected icon, b_normal as the background for focus and selected, and b_focus as the
     * background for hover.
     */
    public static ModuleInfo ofNames(String normalName, String focusName, String tooltip) {
        ImageIcon normalIcon = IconLoader.loadIcon(normalName + "_normal.png");
        ImageIcon focusIcon = IconLoader.loadIcon(normalName + "_focus.png");
        ImageIcon selectedIcon = IconLoader.loadIcon(focusName + "_normal.png");
        ImageIcon hoverIcon = IconLoader.loadIcon(focusName + "_focus.png");
        return new ModuleInfo(null, normalIcon, focusIcon, selectedIcon, hoverIcon, tooltip);
    }

    private ModuleInfo(ImageIcon normal2, ImageIcon normal3, ImageIcon focus, ImageIcon selectedIcon2, ImageIcon hoverIcon2, String tooltip) {
        // Every factory passes null here, so normalIcon is always derived from the second
        // argument; an icon larger than maxSize in either dimension is scaled by the fit factor.
        if (normal2 == null) {
            final int iconWidth = normal3.getIconWidth();
            final int iconHeight = normal3.getIconHeight();
            if (iconWidth > maxSize.width || iconHeight > maxSize.height) {
                Image img;
                int newWidth;
                int newHeight;
                img = normal3.getImage();
                double scaling;
                {
                    scaling = DialogUtils.getScaleToFit(new Dimension(iconWidth, iconHeight), maxSize);
                    // Casting truncates, so with a factor of 0.5 an icon of 140x40 becomes 70x20,
                    // and with a factor of 0.6 a size of 75 becomes 45.
                    newWidth = (int) (iconWidth * scaling);
                    newHeight = (int) (iconHeight * scaling);
                }
                // Buffered images go through Stuff.scaleImage; any other image type uses AWT
                // smooth scaling.
                if (img instanceof BufferedImage) {
                    normalIcon = new ImageIcon(Stuff.scaleImage((BufferedImage) img, newWidth, newHeight));
                } else {
                    normalIcon = new ImageIcon(img.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH));
                }
            } else {
                normalIcon = normal3;
            }
        } else {
            normalIcon = normal2;
        }

        if (selectedIcon2 != null) {
            // Focus draws the unscaled base icon centred on the selected-variant background.
            this.focusIcon = overlayLabel(selectedIcon2, normal3, tooltip);
        } else {
            focusIcon = normal3;
        }

        this.selectedIcon = focus;
        if (this.selectedIcon == null) {
            this.selectedIcon = normal3;
        }
        // Hover must be composed from the plain selected icon before selectedIcon is replaced by
        // its own overlay; swapping these two lines would put a composed icon inside the hover
        // icon.
        if (hoverIcon2 != null) {
            hoverIcon = overlayLabel(hoverIcon2, selectedIcon, tooltip);
            this.selectedIcon = overlayLabel(selectedIcon2, selectedIcon, tooltip);
        }

        if (hoverIcon == null) {
            hoverIcon = this.selectedIcon;
        }
    }

    /**
     * Erzeugt ein Icon mit Label-Überlagerung
     */
    private static ImageIcon overlayLabel(ImageIcon background, ImageIcon label, String tooltip) {
        final Image bgImage = background.getImage();
        // It draws onto a new ARGB canvas the size of the background, so the result keeps the
        // background's dimensions whatever the label size.
        BufferedImage i = new BufferedImage(bgImage.getWidth(null), bgImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = i.getGraphics();
        g.drawImage(bgImage, 0, 0, null);

        int labelHeight = 0;
        if (tooltip != null) {
            g.setFont(UiConstants.BOLD_LARGE_FONT);
            g.setColor(Color.white);

            final FontMetrics metrics = g.getFontMetrics();
            g.drawString(tooltip, 10, metrics.getAscent() + 2);
            // It reserves the text height plus 4 pixels at the top, so the centred icon moves into
            // the area below the text.
            labelHeight = metrics.getHeight() + 4;
        }

        final Image icon = label.getImage();
        // This centres the icon in the area below labelHeight: a 30x20 icon on a 70x40 background
        // lands at (20,10) without text, and at (20,17) when labelHeight is 14.
        g.drawImage(icon, (bgImage.getWidth(null) - icon.getWidth(null)) / 2, labelHeight + (bgImage.getHeight(null) - icon.getHeight(null) - labelHeight) / 2, null);

        return new ImageIcon(i);
    }

}
