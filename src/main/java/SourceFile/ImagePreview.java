/*
 * Swing component that shows a scaled preview of an image file, either alone, inside a scroll
 * pane, or as a JFileChooser accessory following the chooser's selection. loadImage reads the file
 * and scales it into the icon according to fitToView, fillWidth, fullSize and keepSize, recording
 * both the source and icon sizes. paintComponent loads lazily whenever there is no icon, then
 * draws the icon or a "no image" message. getPreferredSize reports the icon size in fill or full
 * mode so an enclosing scroll pane can scroll, and the size getters convert source pixels at 72
 * per inch.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final Logger LOG = Logger.getLogger(ImagePreview.class);

    /**
     * Pixel size of the last source image read, used by the size getters; the scaled size is kept
     * separately in iconWidth and iconHeight.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageIcon icon;
    /**
     * The image shown, where null means none; setImageFile and propertyChange set it before a
     * reload.
     */
    public File file;
    /**
     * When false, loadImage passes both capped box dimensions to the scaler; when true, one side
     * is passed as -1 or the source size is used.
     */
    private boolean fitToView;
    private boolean drawBackground;
    public JScrollPane scrollPane;
    /**
     * Fixes the component at its constructed size: the scaling target is the preferred size and no
     * resize listener is added.
     */
    private boolean keepSize;
    private boolean centerImage;
    /**
     * Fit modes read by loadImage and getPreferredSize: fillWidth fixes the width to the box, and
     * fullSize keeps the source pixel size.
     */
    public boolean fillWidth;
    public boolean fullSize;
    private int iconWidth;
    private int iconHeight;

    /**
     * Fixed-size standalone preview: fit to view, no background, size kept, image centred.
     */
    public ImagePreview(Dimension size) {
        this(size, null, true, false, true, true);
    }

    public ImagePreview(Dimension size, JScrollPane scrollPane, boolean fitToView, boolean drawBackground,
                        boolean keepSize, boolean centerImage) {
        this.scrollPane = scrollPane;
        this.keepSize = keepSize;
        this.centerImage = centerImage;
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.fitToView = fitToView;
        this.drawBackground = drawBackground;
        // The resize listener is added only when the size may change, since a fixed-size preview
        // never needs rescaling.
        if (!keepSize) {
            addComponentListener(new ResizeRepaintListener(this));
        }
    }

    /**
     * Accessory preview of 150 by 150 pixels that follows the chooser's directory and file changes
     * through propertyChange.
     */
    public ImagePreview(JFileChooser fc) {
        this(new Dimension(150, 150));
        fc.addPropertyChangeListener(this);
    }

    public final void setImageFile(File f) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting image file: " + f);
        }
        // A non-image file is rejected and the current file and icon stay as they were; null
        // passes and clears the preview.
        if (f != null && !MimeTypes.isImageFile(f)) {
            LOG.error("No such mimetype allowed: " + f.getAbsolutePath()); // NON-NLS
            return;
        }
        file = f;
        loadImage();
        repaint();
        // Scrolls back to the top-left corner so a new image is shown from its origin.
        if (scrollPane != null && scrollPane.getViewport() != null) {
            scrollPane.getViewport().setViewPosition(new Point(0, 0));
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Only a fit-to-view preview in a scroll pane, with a loaded icon, not fixed-size, and in
        // fill or full mode reports its content size. Every other case returns the size set at
        // construction.
        if (icon == null || scrollPane == null || keepSize || !fitToView || (!fillWidth && !fullSize)) {
            return super.getPreferredSize();
        }

        if (fillWidth) {
            // Fill mode uses the scroll pane width minus the vertical scrollbar and 5 pixels; for
            // example, 600 wide with a 15 pixel bar gives 580. The height is the icon height plus
            // 5.
            return new Dimension(scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth() - 5, iconHeight + 5);
        } else {
            return new Dimension(iconWidth + 5, iconHeight + 5);
        }

    }

    public final void loadImage() {
        if (file != null && MimeTypes.isImageFile(file)) {
            // A wait cursor is shown while reading and scaling, and the saved cursor is restored
            // on both the failure path and the success path.
            Cursor cursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            BufferedImage img = IconLoader.readImage(file);
            if (img == null) {
                LOG.error("Could not read image"); // NON-NLS
                MessageBus.reportError(Messages.getDefaultMessage("imagepreview.er.unsupported.image.type"));
                // The unreadable file is dropped, so the next lazy load in paintComponent does not
                // read it again.
                file = null;
                icon = null;
                setCursor(cursor);
                return;
            }
            // The target box is the fixed preferred size, the scroll pane's size in fit mode, or
            // otherwise the component's own size.
            Dimension target = null;
            if (keepSize) {
                target = getPreferredSize();
            } else if (fitToView && scrollPane != null) {
                target = scrollPane.getSize();
            } else {
                target = getSize();
            }
            // Leaves a 10 pixel margin inside the target box.
            double width = target.getWidth() - 10;
            double height = target.getHeight() - 10;
            imageWidth = img.getWidth();
            // Upscaling is capped at about sqrt(2). For example, a 400 pixel wide image in a 1000
            // pixel box gives xScale 990/400 = 2.475, so width becomes 565.68. xScale keeps the
            // uncapped ratio for the comparison below.
            double xScale = width / imageWidth;
            // limit upscaling to a factor of sqrt(2)
            if (xScale > 1.4142)
                width = imageWidth * 1.4142;
            imageHeight = img.getHeight();
            double yScale = height / imageHeight;
            if (yScale > 1.4142)
                height = imageHeight * 1.4142;
            //fit to view

            int targetWidth = (int) width;
            int targetHeight = (int) height;
            // Not fit-to-view: both capped dimensions go to the scaler.
            if (!fitToView) {

            } else if (!fullSize) {
                // A side passed as -1 is the one left unspecified. When xScale > yScale the height
                // is the tighter limit, so the width becomes -1; fillWidth always fixes the width
                // and leaves the height as -1.
                if (!fillWidth && xScale > yScale) {
                    targetWidth = -1;
                } else {
                    targetHeight = -1;
                }
            } else {
                // fullSize uses the source pixel size and ignores the box.
                targetWidth = imageWidth;
                targetHeight = imageHeight;
            }
            Image scaledInstance = Stuff.scaleImage(img, targetWidth, targetHeight);
            icon = new ImageIcon(scaledInstance);
            // After scaling, only the scaled icon is kept and the source image is flushed.
            img.flush();
            // These icon sizes drive getPreferredSize in fill and full mode.
            iconWidth = icon.getIconWidth();
            iconHeight = icon.getIconHeight();
            setCursor(cursor);
        } else {
            // No file, or a file that is not an image, clears the icon.
            icon = null;
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent e) {
        boolean update = false;
        String prop = e.getPropertyName();

        //If the directory changed, don't show an image.
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            // After a directory change no file is selected, so the preview falls back to the "no
            // image" text.
            file = null;
            update = true;
            //If a file became selected, find out which one.
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            // The new selection may be null, which also leads to the "no image" text.
            file = (File) e.getNewValue();
            update = true;
        }
        //Update the preview accordingly.
        if (update) {
            // The old icon is dropped at once; while the preview is hidden, loading waits for the
            // next paintComponent.
            icon = null;
            if (isShowing()) {
                loadImage();
                repaint();
            }
        }
    }


    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        if (drawBackground) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        // Lazy load: an icon that was cleared while hidden, or never loaded, is built at first
        // paint.
        if (icon == null) {
            loadImage();
        }
        if (icon == null) {
            String noImage = Messages.getDefaultMessage("imagepreview.no.image");
            int sw = g.getFontMetrics().stringWidth(noImage);
            int sh = g.getFontMetrics().getHeight();
            int x = (w - sw) / 2;
            int y = (h - sh) / 2;
            DialogUtils.applyRenderingHints(g);
            g.drawString(noImage, x, y);
        } else {
            int x = 0;
            int y = 0;
            if (centerImage) {
                x = (w - icon.getIconWidth()) / 2;
                y = (h - icon.getIconHeight()) / 2;
            }
            // Keeps at least 5 pixels from the top and left edges, even when an icon larger than
            // the component makes the centring offset negative.
            if (y < 5) {
                y = 5;
            }
            if (x < 5) {
                x = 5;
            }
            icon.paintIcon(this, g, x, y);

            // A disabled preview gets a translucent grey veil over exactly the icon's area.
            if (!isEnabled()) {
                g.setColor(new Color(100, 100, 100, 50));
                g.fillRect(x, y, icon.getIconWidth(), icon.getIconHeight());
            }

        }
    }

    /**
     * Turns the source height into inches at 72 pixels per inch, converts to centimetres and
     * returns tenths of them, truncated; for example, 720 pixels is 10 inches before conversion.
     */
    public final int getHeightCm() {
        float inch = imageHeight / 72.0F;
        float cm = PdfUtils.inchesToCm(inch);
        return (int) (cm * 10);
    }

    /**
     * Same conversion for the source width; both getters return 0 until an image has been loaded.
     */
    public final int getWidthCm() {
        float inch = imageWidth / 72.0F;
        float cm = PdfUtils.inchesToCm(inch);
        return (int) (cm * 10);
    }
}
