/*
 * Renders the image of an HTML IMG element inside a Swing text view. A bit field in state, guarded
 * by the view's own lock, records whether a load is pending, running or failed, and whether the
 * size came from attributes. getPreferredSpan and paint both call ensureLoaded first, so the image
 * is fetched lazily on first use and again after setParent or changedUpdate set RELOAD. Size
 * changes reach the layout through relayout, which always runs on the event thread. Repaints
 * target the bounds remembered from the last paint.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

/**
 * Shows the image of an IMG element of an HTML document. The image is loaded through the
 * toolkit; {@link ImageViewObserver} takes its size as it arrives and asks for repaints. An image
 * that cannot be loaded is shown as a box of the default size with its alternative text.
 */
class ImageView extends View {
    private static final Logger logger = Logger.getLogger(ImageView.class);

    /** state: the image is being loaded in this thread, the observer must not relayout */
    static final int LOADING = 0x1;
    /** state: the image has to be (re)loaded before the next use */
    private static final int RELOAD = 0x2;
    /** state: the width comes from the element's WIDTH attribute */
    static final int WIDTH_SET = 0x4;
    /** state: the height comes from the element's HEIGHT attribute */
    static final int HEIGHT_SET = 0x8;
    /** state: loading failed, the alternative text is shown */
    private static final int FAILED = 0x10;

    /**
     * Size in pixels on each axis when no size is known yet or loading failed.
     */
    static final int DEFAULT_SIZE = 38;

    /** delay in ms of the repaint when some more pixels of the image arrived */
    static long repaintDelay = 100L;
    /** whether partly loaded images are repainted */
    private static boolean incrementalRepaint = true;

    Image image;
    int width;
    int height;
    /**
     * Starts as RELOAD, so the first getPreferredSpan or paint triggers a load. A width or height
     * of 0 means not known yet.
     */
    int state = RELOAD;

    private final ImageObserver observer = new ImageViewObserver(this);
    private Container container;
    /**
     * Set by paint and read by repaint; while it is null, repaint does nothing.
     */
    private Rectangle lastBounds;

    ImageView(Element element) {
        super(element);
    }

    /**
     * Package-level static hooks that let code outside this class reach the private relayout and
     * repaint and replace the image.
     */
    static void access$500(ImageView view) {
        view.relayout();
    }

    static void access$700(ImageView view, long delay) {
        view.repaint(delay);
    }

    static void access$800(ImageView view, Image newImage) {
        view.image = newImage;
    }

    static boolean access$1300() {
        return incrementalRepaint;
    }

    /** The source URL of the image, resolved against the base of the document; null if none. */
    public URL getImageURL() {
        String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        if (src == null) {
            return null;
        }
        Document doc = getDocument();
        URL base = doc instanceof HTMLDocument ? ((HTMLDocument) doc).getBase() : null;
        try {
            // A relative src is resolved against the document base when the document is an
            // HTMLDocument; otherwise it must be an absolute URL.
            return base == null ? new URL(src) : new URL(base, src);
        } catch (MalformedURLException e) {
            logger.debug("invalid image source " + src, e);
            return null;
        }
    }

    public String getAltText() {
        return (String) getElement().getAttributes().getAttribute(HTML.Attribute.ALT);
    }

    /** Called when the image could not be loaded: the alternative text is shown instead. */
    void handleLoadFailure() {
        synchronized (this) {
            // Once set, paint draws the gray box with the alternative text instead of the image,
            // until the next reload clears the flag.
            state |= FAILED;
        }
    }

    @Override
    public void setParent(View parent) {
        super.setParent(parent);
        // The container is remembered for repaint; a null parent drops it.
        container = parent == null ? null : getContainer();
        synchronized (this) {
            state |= RELOAD;
        }
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent e, Shape a, javax.swing.text.ViewFactory f) {
        super.changedUpdate(e, a, f);
        synchronized (this) {
            state |= RELOAD;
        }
        // Attribute changes may alter the size, so the parent is asked for a new layout.
        relayout();
    }

    private void ensureLoaded() {
        boolean reload;
        synchronized (this) {
            // The check and the flag change happen under one lock, so only one caller performs
            // each reload. Example: state RELOAD (2) becomes (2|1) & ~(2|16|4|8) = 1, that is,
            // only LOADING.
            reload = (state & RELOAD) != 0;
            if (reload) {
                state = (state | LOADING) & ~(RELOAD | FAILED | WIDTH_SET | HEIGHT_SET);
                width = height = 0;
            }
        }
        if (!reload) {
            return;
        }
        try {
            URL url = getImageURL();
            Image loaded = url == null ? null : Toolkit.getDefaultToolkit().createImage(url);
            AttributeSet attrs = getElement().getAttributes();
            // Each value is -1 when the attribute is absent or not a whole number.
            int w = parseSize(attrs.getAttribute(HTML.Attribute.WIDTH));
            int h = parseSize(attrs.getAttribute(HTML.Attribute.HEIGHT));
            synchronized (this) {
                image = loaded;
                // An explicit attribute size takes precedence over the image's natural size, which
                // the check of WIDTH_SET below keeps.
                if (w > 0) {
                    width = w;
                    state |= WIDTH_SET;
                }
                if (h > 0) {
                    height = h;
                    state |= HEIGHT_SET;
                }
            }
            // Without a URL there is nothing to load. Example: width="100" with no src gives a 100
            // x 38 box with the alternative text.
            if (loaded == null) {
                synchronized (this) {
                    width = w > 0 ? w : DEFAULT_SIZE;
                    height = h > 0 ? h : DEFAULT_SIZE;
                }
                handleLoadFailure();
                return;
            }
            // Starts loading, scaled to the attribute sizes when given; -1 asks for the natural
            // size on that axis.
            Toolkit.getDefaultToolkit().prepareImage(loaded, w > 0 ? w : -1, h > 0 ? h : -1, observer);
            // Each call returns -1 while the dimension is not known yet. The size then stays 0
            // until the observer reports it.
            int iw = loaded.getWidth(observer);
            int ih = loaded.getHeight(observer);
            synchronized (this) {
                // Skips the update if another reload has replaced the image in the meantime.
                if (image == loaded) {
                    if ((state & WIDTH_SET) == 0 && iw >= 0) {
                        width = iw;
                    }
                    if ((state & HEIGHT_SET) == 0 && ih >= 0) {
                        height = ih;
                    }
                }
            }
        } finally {
            // LOADING is cleared even when the load throws, so later calls are not blocked.
            synchronized (this) {
                state &= ~LOADING;
            }
        }
    }

    /**
     * Trims and parses the value. For example, " 120" gives 120, while "50%" gives -1, so
     * percentage sizes count as unset.
     */
    private static int parseSize(Object value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Asks the parent for a new layout, on the event thread and under the document's read lock. */
    private void relayout() {
        // Off the event thread, the work is posted through invokeLater and this call returns at
        // once.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ImageViewRefresher(this));
            return;
        }
        Document doc = getDocument();
        // The read lock keeps the document from changing while the layout request runs.
        if (doc instanceof AbstractDocument) {
            ((AbstractDocument) doc).readLock();
        }
        try {
            // A view without a parent has no one to notify.
            if (getParent() != null) {
                preferenceChanged(null, true, true);
            }
        } finally {
            if (doc instanceof AbstractDocument) {
                ((AbstractDocument) doc).readUnlock();
            }
        }
    }

    private void repaint(long delay) {
        Rectangle r = lastBounds;
        if (container != null && r != null) {
            container.repaint(delay, r.x, r.y, r.width, r.height);
        }
    }

    @Override
    public float getPreferredSpan(int axis) {
        ensureLoaded();
        synchronized (this) {
            int size = axis == View.X_AXIS ? width : height;
            // An unknown size (0) reports DEFAULT_SIZE, so the view never has zero extent.
            return size > 0 ? size : DEFAULT_SIZE;
        }
    }

    @Override
    public float getAlignment(int axis) {
        // A vertical alignment of 1.0 places the image's bottom edge on the text baseline.
        return axis == View.Y_AXIS ? 1.0f : super.getAlignment(axis);
    }

    @Override
    public void paint(Graphics g, Shape allocation) {
        ensureLoaded();
        Rectangle r = allocation instanceof Rectangle ? (Rectangle) allocation : allocation.getBounds();
        // A copy is stored, so later changes to the allocation do not move the repaint area.
        lastBounds = new Rectangle(r);
        Image img;
        boolean failed;
        synchronized (this) {
            img = image;
            failed = (state & FAILED) != 0;
        }
        if (img != null && !failed) {
            g.drawImage(img, r.x, r.y, r.width, r.height, observer);
            return;
        }
        Color old = g.getColor();
        g.setColor(Color.GRAY);
        // Subtracting 1 keeps the frame inside the allocation.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        String alt = getAltText();
        if (alt != null && alt.length() > 0) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.BLACK);
            // The baseline sits at the ascent plus 2, capped at height minus 2. With ascent 12 and
            // height 38 it is y+14; with height 10 it is y+8.
            g.drawString(alt, r.x + 2, r.y + Math.min(r.height - 2, fm.getAscent() + 2));
        }
        g.setColor(old);
    }

    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        int start = getStartOffset();
        int end = getEndOffset();
        // Valid positions run from start to end inclusive.
        if (pos < start || pos > end) {
            throw new BadLocationException("position outside the image", pos);
        }
        Rectangle r = a.getBounds();
        // The end offset maps to the right edge. A width of 0 turns the rectangle into a caret
        // line.
        if (pos == end) {
            r.x += r.width;
        }
        r.width = 0;
        return r;
    }

    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle r = a.getBounds();
        // Any point left of the right edge maps to the start offset with forward bias; the right
        // edge and beyond map to the end offset.
        if (x < r.x + r.width) {
            bias[0] = Position.Bias.Forward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
    }
}
