/*
 * Shows one scanned, recognised page in a Swing scroll pane and paints the recognition results
 * over it: corner markers, checkbox and digit states, barcode values, labels and the small eye,
 * help and navigation buttons. showPage works out a scale from the zoom mode, loads a cached PNG
 * of the page at that scale (or hands back a background task that must produce it first) and
 * builds scaleTransform; paintPage then draws everything in view coordinates, adding marginX and
 * marginY at the moment of drawing. Page rectangles go through pointTransform to image pixels and
 * through scaleTransform to the view. While painting, the private helpers share the minX..maxY
 * fields as a running bounding box and the reusable corner points as scratch. The button
 * rectangles left behind by painting are what the hit tests use. setSelection (or showPage, which
 * resets it to "NONE") must have set selection before a page with an image is painted, because
 * paintPage calls selection.equals directly.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Holds all drawing state for one page view. Only showPage, the private loadImage and scrollTo are
 * synchronized; painting, selection and hit-test methods read the same fields without taking the
 * lock.
 */
public class CheckboxColors {
    /**
     * Logs zoom decisions, question bounds and load failures, mostly at debug level.
     */
    static final Logger logger = Logger.getLogger(CheckboxColors.class);

    /** Smallest x of four points, e.g. the corners of a transformed rectangle. */
    public static int minX(Point a, Point b, Point c, Point d) {
        return Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x));
    }

    /**
     * Largest x of the four points; with minX, minY and maxY it gives the axis-aligned box around
     * a transformed, possibly rotated rectangle.
     */
    public static int maxX(Point a, Point b, Point c, Point d) {
        return Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x));
    }

    public static int minY(Point a, Point b, Point c, Point d) {
        return Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y));
    }

    public static int maxY(Point a, Point b, Point c, Point d) {
        return Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y));
    }

    /**
     * The ...Of variants only forward to minX, maxX, minY and maxY and return identical values;
     * pointMinX and its siblings further down compute the same again.
     */
    public static int minXOf(Point a, Point b, Point c, Point d) {
        return minX(a, b, c, d);
    }

    public static int maxXOf(Point a, Point b, Point c, Point d) {
        return maxX(a, b, c, d);
    }

    public static int minYOf(Point a, Point b, Point c, Point d) {
        return minY(a, b, c, d);
    }

    public static int maxYOf(Point a, Point b, Point c, Point d) {
        return maxY(a, b, c, d);
    }
    /**
     * Serves both as the scroll pane's preferred size and as the view size until loadImage
     * replaces it with image size plus margins.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(600, 400);
    /**
     * Frame colour for a selected question or barcode whose value still needs correction;
     * translucent red at alpha 180.
     */
    private static final Color CORRECTION_COLOR =
    new Color(210, 10, 20, 180);
    /**
     * The channel sums give (207, 153, 13) at alpha 170, the same RGB as EMPTY_LIGHT_COLOR and
     * EMPTY_FAINT_COLOR, which differ only in alpha (100 and 70).
     */
    public static final Color EMPTY_COLOR = new Color(201 + 6, 141 + 12, 23 - 10, 170);
    /**
     * Fills the half of an undecided checkbox marker spanned by corners 0 and 1 in
     * drawFramePoints.
     */
    public static final Color EMPTY_LIGHT_COLOR = new Color(207, 153, 13,	100);
    /**
     * Background tint that getStateColors returns for an EMPTY box whose recognised state counts
     * as different.
     */
    private static Color EMPTY_FAINT_COLOR =
    new Color(207, 153, 13, 70);
    /**
     * Opaque red for uncertain digit frames, undecided checkboxes and the outline of an uncertain
     * digit bubble.
     */
    public static final Color UNDECIDED_COLOR = new Color(204, 0, 0);
    public static final Color UNDECIDED_LIGHT_COLOR = new Color(204, 0, 0,
            100);
    /**
     * The marked family shares one RGB at alpha 255, 100 and 70: frame, the other half of the
     * undecided marker, and the background for a disagreeing recognised state.
     */
    public static final Color MARKED_COLOR = new Color(0, 130, 214);
    public static final Color MARKED_LIGHT_COLOR = new Color(0, 130, 214, 100);
    private static Color MARKED_FAINT_COLOR = new Color(0, 130, 214, 70);
    /**
     * Frame colour of CORRECTED boxes; its faint variant at alpha 70 is the background used when
     * recognition disagrees.
     */
    public static final Color CORRECTED_COLOR = new Color(142, 105, 9);
    private static Color CORRECTED_FAINT_COLOR =
    new Color(142, 105, 9, 70);
    public static final Color BLACK_COLOR = new Color(0, 0, 0);
    /** The colours of the recognition states, as RecoState and the review panel name them. */
    public static final Color undecided = UNDECIDED_COLOR;
    public static final Color empty = EMPTY_COLOR;
    public static final Color marked = MARKED_COLOR;
    public static final Color dontCare = Color.GRAY;
    public static final Color corrected = CORRECTED_COLOR;
    /**
     * These aliases point at the same Color objects as the constants they name, so comparing an
     * alias with its original by reference holds.
     */
    public static final Color MARK_COLOR = MARKED_COLOR;
    public static final Color BLANK_COLOR = EMPTY_COLOR;
    public static final Color textColor = BLACK_COLOR;
    /**
     * Light grey backing behind the debug rating text in drawCheckboxLabel.
     */
    private static final Color BACKGROUND_TEXT_COLOR = new Color(225, 225, 225);
    /**
     * Same RGB as MARKED_COLOR but a separate object; used for enabled navigation buttons, the eye
     * and digit-help button frames and the hover outline from highlightInfo.
     */
    private static final Color ACTIVE_COLOR = new Color(0, 130, 214) ;
    /**
     * Near-black at alpha 200 for the recognised digit written inside its bubble.
     */
    private static final Color TEXT_SHADOW_COLOR = new Color(0, 0, 0, 200);
    /**
     * Fill of the bubble of the digit that is selected, or of the first uncertain digit when no
     * answer is selected.
     */
    private static final Color HIGHLIGHT_BLUE_COLOR =
    new Color(97, 193, 255);
    /**
     * White at alpha 100 behind the buttons, so they stay readable over the scanned page.
     */
    private static final Color TRANSLUCENT_WHITE =
    new Color(255, 255, 255, 100);
    /**
     * Base for zoom-dependent fonts: callers derive size * zoomPercent * 100 / 4000, so this 40 pt
     * font becomes zoomPercent points, e.g. 37 pt at 37 %.
     */
    private static final Font BOLD_LARGE_FONT =
    new Font(Font.SANS_SERIF, Font.BOLD, 40);
    /**
     * Label font: at zoomPercent 50 it is derived to 30 * 50 * 100 / 4000 = 37.5 pt.
     */
    private static final Font MEDIUM_BOLD_FONT =
    new Font(Font.SANS_SERIF, Font.BOLD, 30);
    /**
     * Translucent green fill, green frame and dark green text of the small number labels drawn by
     * drawHelpLabel.
     */
    private static Color HELP_BG_COLOR =
    new Color(0, 214, 130, 100);
    private static Color HELP_COLOR = new Color(0, 214, 130);
    private static Color HELP_TEXT_COLOR = new Color(0, 130, 70);
    /**
     * Base of the help-label font; at 100 % zoom it is derived to 12 * 100 * 100 / 4000 = 30 pt.
     */
    private static final Font PLAIN_SMALL_FONT =
    new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    /**
     * Icons are loaded once during class initialisation through IconLoader, so any problem in
     * loading them appears when the class is first used.
     */
    private static final Image DIGIT_HELP_ICON =
    IconLoader.loadImage("zahlen-neu-eintragen_3.png");
    private static final Image EYE_ICON = IconLoader.loadImage("auge.png");
    /**
     * The eye icon size places the eye button, widens the horizontal margin in non-interactive
     * views and is part of the room reserved by zoom mode 22 and by setSelection.
     */
    private static int EYE_WIDTH = EYE_ICON.getWidth(null);
    private static int EYE_HEIGHT = EYE_ICON.getHeight(null);
    private static final Image UP_ICON = IconLoader.loadImage("up.png");
    private static final Image UP_ICON_GREY =
    IconLoader.loadImage("up_grey.png");
    /**
     * Half sizes centre each icon in its 20 x 20 button: the icon is drawn at button centre minus
     * half its width and height.
     */
    private static final int UP_HALF_WIDTH = UP_ICON.getWidth(null) / 2;
    private static final int UP_HALF_HEIGHT = UP_ICON.getHeight(null) / 2;
    private static final Image DOWN_ICON = IconLoader.loadImage("down.png");
    private static final Image DOWN_ICON_GREY =
    IconLoader.loadImage("down_grey.png");
    private static final int DOWN_HALF_WIDTH = DOWN_ICON.getWidth(null) / 2;
    private static final int DOWN_HALF_HEIGHT = DOWN_ICON.getHeight(null) / 2;
    private static final Image RIGHT_ICON = IconLoader.loadImage("right.png");
    private static final Image RIGHT_ICON_GREY =
    IconLoader.loadImage("right_grey.png");
    private static final int RIGHT_HALF_WIDTH = RIGHT_ICON.getWidth(null) / 2;
    private static final int RIGHT_HALF_HEIGHT = RIGHT_ICON.getHeight(null) /
    2;
    /**
     * One task object is reused: showPage overwrites its source, scale, target and page on each
     * call that finds no cached image, so it only ever describes the latest request.
     */
    private GenerateCachedPngTask cachedPngTask = new
    GenerateCachedPngTask();
    /**
     * Page data being shown; null until the first showPage, and paintPage draws nothing but a
     * warning while it is null.
     */
    AbstractRecognizedPage currentPage;
    /**
     * Built by data.createYourCoordTransformI(); transformRect turns a page rectangle into four
     * image-pixel points. Every drawing helper that needs it returns or skips when it is null.
     */
    PointTransform pointTransform;
    /**
     * Size of the scrollable view: image size plus marginX on both sides and marginY at top and
     * bottom.
     */
    Dimension viewSize;
    public JScrollPane scrollPane;
    /**
     * Either "NONE", "ALL", "ALL_SEL", a corner or barcode name such as "TL" or "BAR", or a
     * question id; null until showPage or setSelection stores a value.
     */
    String selection;
    /**
     * Maps image pixels to the scaled view and, for rotated pages, also turns the view by 180
     * degrees; margins are added separately when drawing. The inverse is computed alongside it in
     * showPage.
     */
    AffineTransform scaleTransform;
    AffineTransform inverseTransform;
    /**
     * When true, drawCheckboxLabel prints gray rating, inner white value and id for the selected
     * question, and drawLabelBox and drawNavButtons draw nothing.
     */
    public boolean showDebugInfo = false;
    /**
     * When true, each checkbox's calc area is outlined in light grey.
     */
    public boolean showCalcAreas = false;
    /**
     * Read only by loadImage: when false both margins are 0 and the page fills the view edge to
     * edge.
     */
    private boolean showMargins = true;
    SelectionHandler selectionHandler;
    /**
     * Its isActive, isPaused and isStopped states decide which navigation buttons are drawn
     * enabled and given hit bounds.
     */
    PageControl pageControl;
    /**
     * Scaled page image read from the cache file; null while the image is being generated or after
     * a failed read.
     */
    private Image pageImage;
    /** Image drawn over the page, e.g. a marking of the last edit; cleared when another page is shown. */
    public Image overlay;
    /**
     * Whole-number percent of the image currently shown, floor(scale * 100); it also scales fonts,
     * help labels and the hit padding in findQuestionAt.
     */
    int zoomPercent;
    /**
     * Zoom mode of the last accepted showPage call; mode 20 makes drawCornerMarker draw filled L
     * shapes instead of crosshairs.
     */
    int zoomMode;
    public File currentFile;
    static final Stroke THIN_STROKE = new BasicStroke(1.8f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    static final Stroke THICK_STROKE = new BasicStroke(2.8f,
            BasicStroke.CAP_BUTT,	BasicStroke.JOIN_ROUND);
    /** The strokes of StrokeStyle.NORMAL and StrokeStyle.BOLD. */
    static final Stroke normalStroke = THIN_STROKE;
    static final Stroke boldStroke = THICK_STROKE;
    /**
     * Running bounding box of the question being painted, in view coordinates without margins.
     * paintPage resets it per question and the annotation helpers widen it, so it is only valid
     * during one paint pass.
     */
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    /**
     * Hit areas of the buttons as last painted, without margins; null means the button is disabled
     * or not on screen, and containsPoint then never reports a hit.
     */
    Rectangle upButtonBounds;
    Rectangle downButtonBounds;
    Rectangle rightButtonBounds;
    Rectangle annotationButtonBounds;
    Rectangle eyeButtonBounds;
    /**
     * ALL_ANNOTATIONS draws everything, QUESTION_FRAME keeps only the filled question frames,
     * NO_ANNOTATIONS hides even the help labels.
     */
    AnnotationVisibility annotationVisibility =
    AnnotationVisibility.ALL_ANNOTATIONS;
    /**
     * Digit box to highlight in a selected digit question; null lets the first uncertain digit
     * take the highlight.
     */
    private Integer selectedAnswer;
    /**
     * Offsets of the page inside the view; every drawing helper adds them, so stored coordinates
     * and transforms stay margin-free.
     */
    int marginY;
    int marginX;
    /**
     * Pair of {question id, Polygon} in the form returned by findQuestionAt; paintPage outlines
     * element 1 when it is set.
     */
    Object[] highlightInfo;
    Point pressPoint;
    Point dragPoint;
    Cursor cursor;
    Point hoverPoint;
    /**
	 * Punkte für temporäre Berechnungen, um Objekterzeugungen zu minimieren
	 */
    Point mousePoint = new Point();
    /**
     * Scratch corners for getHalfAt, so hit tests during mouse moves do not allocate new points.
     */
    Point corner1 = new Point();
    Point corner2 = new Point();
    Point corner3 = new Point();
    Point corner4 = new Point();
    /**
     * Passed to getNumberMatrixQuestionValue to choose how a matrix question's value is built for
     * its label.
     */
    private boolean matrixValueFlag = false;
    /**
     * When false the view is a passive preview: only the selected question is annotated, corner
     * markers and navigation buttons are left out and the left margin leaves room for the eye
     * icon.
     */
    boolean interactive = true;

    /**
     * Formats the debug ratings with four decimals, e.g. 0.12345 becomes "0.1235".
     */
    private transient DecimalFormat ratingFormat = new DecimalFormat("0.0000");

    static {
        new BasicStroke(3.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    }

    /**
     * Interactive view; see the four-argument constructor.
     */
    public CheckboxColors(SelectionHandler selectionHandler, PageControl
            pageControl, boolean matrixValueFlag) {
        this(selectionHandler, pageControl, matrixValueFlag, true);
    }

    /**
     * Wraps a PageComponent for this view in a scroll pane with scroll bars as needed, a 400 x 400
     * minimum, a 35 pixel scroll step and a white viewport; no page is shown until showPage.
     */
    public CheckboxColors(SelectionHandler selectionHandler, PageControl
            pageControl, boolean matrixValueFlag, boolean interactive) {
        this.matrixValueFlag = matrixValueFlag;
        this.selectionHandler = selectionHandler;
        this.pageControl = pageControl;
        this.interactive = interactive;
        this.scrollPane = UiFactory.createScrollPane(new PageComponent(this),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setMinimumSize(new Dimension(400, 400));
        scrollPane.setPreferredSize(DEFAULT_SIZE);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(35);
        scrollPane.getVerticalScrollBar().setUnitIncrement(35);
        scrollPane.getViewport().setBackground(Color.white);
        viewSize = DEFAULT_SIZE;
    }

    /**
     * Returns null when the page is on screen, or was already drawn at the same file, page and
     * percent; otherwise an ImageDimensionTask when the page size is unknown, or the reused
     * cachedPngTask when no cached image exists for this scale. Nothing is scrolled or drawn while
     * a task is returned.
     */
    public final synchronized BackgroundTask showPage(File file, File dataFile,
            AbstractRecognizedPage data, int zoomMode, String hint, File
            tempDir, boolean forceReload) {
        // A null hint with mode 22 has no question to fit, and corner and barcode hints are shown
        // at mode 20. Example: hint "TR" with mode 18 becomes mode 20; a null hint with mode 21 is
        // kept.
        if ((hint == null) ? zoomMode == 22 :
                hint.equals("TL") || hint.equals("TR") || hint.equals("BL") ||
                hint.equals("BR") || hint.equals("BAR") || hint.equals("BARCODE128")) {
            // Ohne Frage sowie bei Eckmarken und Barcodes in Originalgröße anzeigen
            zoomMode = 20;
        }
        // Kept so the already-drawn test below can compare the old page object, because
        // currentPage is replaced right after.
        AbstractRecognizedPage previousPage = currentPage;
        // The transform is rebuilt only for a different page object or on forceReload; showPage
        // builds it again once the image is loaded.
        if (currentPage != data || forceReload) {
            currentPage = data;
            pointTransform = data.createYourCoordTransformI();
        }

        double imageWidth = data.getImageWidth();
        double imageHeight = data.getImageHeight();
        // Zero or negative sizes mean the image size is not known yet; the returned task must
        // supply it before any scale can be computed.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return new ImageDimensionTask(file, dataFile, data);
        }
        //Bestimme die notwendige Skalierung
        double scale = 1.0d;
        Point paintPoint = null;
        // Mode 18, logged as full page, fits the whole page with 10 % slack. Example: pane 800 x
        // 600 and image 2480 x 3508 give 800 / 2728 = 0.293 and 600 / 3858.8 = 0.155, so 15 %,
        // scrolled to the top left.
        if (zoomMode == 18) {
            logger.debug("zoom: full page");
            int width = scrollPane.getWidth();
            int height = scrollPane.getHeight();
            logger.debug("pane size: " + width + " x " + height);
            double widthScale = width / (imageWidth * 1.1);
            double heightScale = height / (imageHeight * 1.1);
            scale = Math.min(widthScale, heightScale);
            paintPoint = new Point(0, 0);
        } else if (zoomMode == 21) {
            logger.debug("zoom: page width");
            int targetWidth = scrollPane.getWidth() -
                    scrollPane.getVerticalScrollBar().getWidth() - 5;
            logger.debug("pane width: " + scrollPane.getWidth());
            scale = targetWidth / (imageWidth * 1.1);
        } else if (zoomMode == 19) {
            logger.debug("zoom: column width");
            int targetWidth = scrollPane.getWidth() -
                    scrollPane.getVerticalScrollBar().getWidth() - 5;
            logger.debug("pane width: " + scrollPane.getWidth());
            scale = 1.1 * targetWidth / imageWidth;
        } else if (zoomMode == 23) {
            logger.debug("zoom: column width");
            int targetWidth = scrollPane.getWidth() -
                    scrollPane.getVerticalScrollBar().getWidth() - 5;
            logger.debug("pane width: " + scrollPane.getWidth());
            scale = 2.2 * targetWidth / imageWidth;
        } else if (zoomMode == 22) {
            logger.debug("zoom: question width");
            int[] questionBounds = getQuestionBounds(hint, false);
            int targetWidth = scrollPane.getWidth() -
                    scrollPane.getVerticalScrollBar().getWidth() - 5;
            int targetHeight = scrollPane.getHeight() -
                    scrollPane.getHorizontalScrollBar().getHeight() - 5;
            logger.debug("pane width: " + scrollPane.getWidth());
            scale = Math.min((double) targetWidth / (questionBounds[2] -
                            questionBounds[0] + 200 + EYE_WIDTH),
                    (double) targetHeight / (questionBounds[3] - questionBounds[1] +
                            80));
        } else if (zoomMode == 20) {
            logger.debug("zoom: identity");
            scale = 1.0d;
        } else {
            // Any other mode is rejected before zoomMode, the image or the transforms are touched;
            // currentPage may already point to the new page.
            throw new IllegalArgumentException();
        }
        this.zoomMode = zoomMode;
        // The scale is kept between 10 % and 100 %, so the scanned image is never enlarged.
        scale = Math.min(scale, 1.0d);
        scale = Math.max(scale, 0.1d);
        // Truncated to whole percent: 0.1555 becomes 15. The cache file, scaleEff and the
        // transforms all use this value, so they always agree.
        int scaleInt = (int) Math.floor(scale * 100.0);

        logger.debug("Scale percent: " + scaleInt);

        // Same file, same page object, same percent and an image in memory: nothing is reloaded,
        // scrolled or repainted.
        if (this.currentFile != null && this.pageImage != null && this
                .zoomPercent == scaleInt && currentFile.equals(file) &&
                previousPage == data) {
            //Seite ist schon gezeichnet
            return null;
        }
        this.currentFile = file;
        this.currentPage = data;

        // The cache file name depends on the source file, rotation and percent, so every zoom step
        // and orientation has its own PNG in tempDir.
        File target = Bounds.getCachedImageFile(tempDir, file, data
                .isRotated(), scaleInt, true);
        // Cleared first so that a missing or unreadable cache file falls through to generation.
        this.pageImage = null;
        if (target.exists()) {
            loadImage(target);
        }
        double scaleEff = scaleInt / 100.0;
        // The viewport is refreshed so the white view without the old page is shown; zoomPercent
        // and scaleTransform stay unchanged until a later call finds the generated file.
        if (pageImage == null) {
            //generate image
            scrollPane.getViewport().validate();
            scrollPane.getViewport().repaint();
            cachedPngTask.source = file;
            cachedPngTask.scale = scaleEff;
            cachedPngTask.target = target;
            cachedPngTask.page = data;
            return cachedPngTask;
        }
        this.zoomPercent = scaleInt;
        //nach dem neuladen muss die transformation neu gesetzt werden
        this.pointTransform = data.createYourCoordTransformI();
        // Every newly shown image starts without selection; callers must call setSelection
        // afterwards to frame and scroll to something.
        this.selection = "NONE";
        // preConcatenate applies the rotation after the scaling, so a point is first scaled and
        // then turned by 180 degrees about the centre of the scaled image. Example: scaled width
        // 400, scaled x 10 ends at x 390.
        this.scaleTransform = AffineTransform.getScaleInstance(scaleEff,
                scaleEff);
        if (data.isRotated()) {
            this.scaleTransform.preConcatenate(AffineTransform
                    .getRotateInstance(Math.PI, pageImage
                            .getWidth(null) / 2.0, pageImage.getHeight(null) /
                            2.0));
        }
        // The scale is at least 0.1 and a rotation can always be undone, so the inverse exists;
        // the catch only logs.
        try {
            this.inverseTransform = scaleTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            logger.error("cannot happen", e);
        }
        // viewSize was just set by loadImage from the image and its margins.
        scrollPane.getViewport().setViewSize(viewSize);
        // Only mode 18 jumps to the top left; the other modes keep the current scroll position.
        if (paintPoint != null) {
            scrollPane.getViewport().setViewPosition(paintPoint);
        }
        scrollPane.getViewport().validate();
        scrollPane.getViewport().repaint();
        return null;
    }

    /**
     * Repaints at once because every drawing helper reads the visibility while painting.
     */
    public final void setAnnotationVisibility(AnnotationVisibility
            annotationVisibility) {
        this.annotationVisibility = annotationVisibility;
        scrollPane.repaint();
    }

    /**
     * Reads the cached PNG. On IOException, or if ImageIO finds no reader and returns null,
     * pageImage stays null and only the error is logged.
     */
    private synchronized void loadImage(File target) {
        try {
            this.pageImage = ImageIO.read(target);
        } catch (IOException e) {
            logger.error("While loading image", e);
        }
        if (pageImage != null) {
            int width = this.pageImage.getWidth(null);
            int height = this.pageImage.getHeight(null);
            if (this.showMargins) {
                // The vertical margin is 5 % of the scaled width, e.g. 372 pixels give 18.
                this.marginY = width * 10 / 200;
                if (interactive) {
                    this.marginX = this.marginY;
                } else {
                    // A passive view puts the eye icon left of the page, so the side margin is at
                    // least the icon width plus 2.
                    this.marginX = Math.max(this.marginY, EYE_WIDTH + 2);
                }
            } else {
                this.marginX = 0;
                this.marginY = 0;
            }
            // Shifting left by one doubles each margin, giving one margin on each side.
            this.viewSize = new Dimension(width + (this.marginX << 1),
                    height + (this.marginY << 1));
        }
    }

    /**
     * @param points4Array Wird von außen reingegeben, um Objekterzeugungen
     * zu vermeiden. Das Array wird als Zwischenspeicher verwendet.
     */
    private void drawTransformedRect(Graphics2D g, DoubleRectangle rect,
            Point[] points4Array, boolean fillRect, boolean drawMarker,
            StrokeStyle strokeStyle) {
        // The four points are overwritten and stay in scaled view coordinates without margins
        // afterwards; paintPage reads mc0..mc3 right after such calls to widen its bounding box.
        if (this.pointTransform == null) {
            return;
        }
        this.pointTransform.transformRect(rect, points4Array);
        drawPolygonPoints(g, points4Array, fillRect, drawMarker,
                strokeStyle);
    }

    /**
     * Fills the transformed area, used as the background tint of a checkbox; only drawn with all
     * annotations and a transform present.
     */
    private void drawRectangleAnnotation(Graphics2D g, DoubleRectangle rect,
            Point[] points4Array) {
        if (this.annotationVisibility != AnnotationVisibility.ALL_ANNOTATIONS) {
            return;
        }
        if (this.pointTransform == null) {
            return;
        }
        this.pointTransform.transformRect(rect, points4Array);
        for (int i=0; i < 4; i++) {
            Point p = points4Array[i];
            this.scaleTransform.transform(p, p);
        }
        Polygon poly = new Polygon();
        for (Point p: points4Array) {
            poly.addPoint(p.x, p.y);
        }
        fillPolygonOffset(g, poly);
    }

    /**
     * Outline of a page rectangle in scaled view coordinates without margins, or null when either
     * the transform or the rectangle is missing.
     */
    private Polygon toPolygon(DoubleRectangle rect, Point[] points4Array) {
        if (this.pointTransform == null || rect == null) {
            return null;
        }
        this.pointTransform.transformRect(rect, points4Array);
        for (int i=0; i < 4; i++) {
            Point p = points4Array[i];
            this.scaleTransform.transform(p, p);
        }
        Polygon result = new Polygon();
        for (int i=0; i < 4; i++) {
            Point p = points4Array[i];
            result.addPoint(p.x, p.y);
        }
        return result;
    }

    /**
     * Scales the caller's four image-pixel points in place and outlines them with the normal
     * stroke; the array holds scaled points afterwards.
     */
    public final void drawPoints(Graphics2D g, Point[] points4Array, boolean
            fillRect, boolean drawMarker) {
        drawPolygonPoints(g, points4Array, false, false, StrokeStyle.NORMAL);
    }

    /**
     * The points must be in image pixels; they are scaled in place, so the caller's array is
     * changed.
     */
    private void drawPolygonPoints(Graphics2D g, Point[] points4Array, boolean
            fillRect, boolean drawMarker, StrokeStyle strokeStyle) {
        for (int i=0; i < 4; i++) {
            Point p = points4Array[i];
            this.scaleTransform.transform(p, p);
        }
        this.drawFramePoints(g, points4Array, fillRect, drawMarker, strokeStyle);
    }

    /**
     * With all annotations everything is drawn; with QUESTION_FRAME only calls with fillRect true,
     * as used for question frames; with NO_ANNOTATIONS nothing. A marker splits the box between
     * corners 3-2 and 0-1 at the midpoints of the sides 1-2 and 0-3 and tints the two halves.
     */
    private void drawFramePoints(Graphics2D g, Point[] points4Array, boolean
            fillRect, boolean drawMarker, StrokeStyle strokeStyle) {
        if ((fillRect && this.annotationVisibility == AnnotationVisibility
                .QUESTION_FRAME) || this.annotationVisibility ==
                AnnotationVisibility.ALL_ANNOTATIONS) {
            if (drawMarker) {
                Color oldColor = g.getColor();
                Polygon p = new Polygon();
                p.addPoint(points4Array[3].x, points4Array[3].y);
                p.addPoint(points4Array[2].x, points4Array[2].y);
                p.addPoint((points4Array[1].x + points4Array[2].x) / 2,
                        (points4Array[1].y + points4Array[2].y) / 2);
                p.addPoint((points4Array[0].x + points4Array[3].x) / 2,
                        (points4Array[0].y + points4Array[3].y) / 2);
                g.setColor(MARKED_LIGHT_COLOR);
                fillPolygonOffset(g, p);
                g.setColor(oldColor);
                // The outline uses the colour set by the caller, restored after the tinted fill.
                drawPolygonStyled(g, p, StrokeStyle.NORMAL);
                Polygon p2 = new Polygon();
                p2.addPoint((points4Array[1].x + points4Array[2].x) / 2,
                        (points4Array[1].y + points4Array[2].y) / 2);
                p2.addPoint((points4Array[0].x + points4Array[3].x) / 2,
                        (points4Array[0].y + points4Array[3].y) / 2);
                p2.addPoint(points4Array[0].x, points4Array[0].y);
                p2.addPoint(points4Array[1].x, points4Array[1].y);
                g.setColor(EMPTY_LIGHT_COLOR);
                fillPolygonOffset(g, p2);
                g.setColor(oldColor);
                drawPolygonStyled(g, p2, StrokeStyle.NORMAL);
            } else {
                Polygon p = new Polygon();
                for (Point pointX: points4Array) {
                    p.addPoint(pointX.x, pointX.y);
                }
                drawPolygonStyled(g, p, strokeStyle);
            }
        }
    }

    /**
     * Draws with the stroke of the style and puts the previous stroke back, so callers keep their
     * own stroke.
     */
    private void drawPolygonStyled(Graphics2D g, Polygon p, StrokeStyle
            strokeStyle) {
        Stroke oldStroke = g.getStroke();
        g.setStroke(strokeStyle.getStroke());
        drawPolygonOffset(g, p);
        g.setStroke(oldStroke);
    }

    /**
     * Text position is in view coordinates without margins; the margins are added here.
     */
    private void drawTextOffset(Graphics2D g, String text, int x, int y) {
        g.drawString(text, x + this.marginX, y + this.marginY);
    }

    /**
     * Paint order matters for overlapping: white background, page image and overlay, page frame,
     * corner markers, then per question annotations, free-text outlines, hover outline and finally
     * the transform's segments and key points on top.
     */
    public final void paintPage(Graphics2D g2) {
        if (this.currentPage == null) {
            logger.warn("data is null when painting");
            return;
        }
        g2.setColor(Color.WHITE);
        int width = this.viewSize.width;
        int height = this.viewSize.height;
        g2.fillRect(0, 0, width, height);
        if (this.pageImage == null) {
            logger.debug("No image to paint");
            return;
        }
        drawImage(g2, this.pageImage, 0, 0);
        if (this.overlay != null) {
            drawImage(g2, this.overlay, 0, 0);
        }
        // Page size without margins; the frame below is drawn around it with a 3 pixel shadow on
        // the bottom and right, starting 4 pixels in.
        int pageWidth = width - (this.marginX << 1);
        int pageHeight = height - (this.marginY << 1);

        //Außenrande anzeigen
        g2.setColor(new Color(100, 100, 100));
        g2.drawRect(marginX, marginY, pageWidth, pageHeight);
        g2.fillRect(marginX + 4, marginY + pageHeight, pageWidth - 1, 3);
        g2.fillRect(marginX + pageWidth, marginY + 4, 3, pageHeight - 1);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        Point mc0 = new Point();
        Point mc1 = new Point();
        Point mc2 = new Point();
        Point mc3 = new Point();
        Point[] mc4 = {mc0, mc1, mc2, mc3};
        // Confirmed corner positions are drawn in the translucent highlight colour only while no
        // temporary position for that corner exists. On a rotated page the view is turned by 180
        // degrees, so each corner is drawn with the marker shape of its opposite.
        if (interactive) {
            if (!this.currentPage.getImageTL().isNull()) {
                if (this.currentPage.getTempImageTL(true) == null) {
                    //nur zeichnen, wenn es nicht gerade änderbar ist
                    setHighlightColor(g2);
                    mc0.setLocation(this.currentPage.getImageTL().x, this
                            .currentPage.getImageTL().y);
                    drawCornerMarker(g2, mc0, this.currentPage
                            .isRotated() ? "BR" : "TL");
                }
            }
            if (!this.currentPage.getImageTR().isNull()) {
                if (this.currentPage.getTempImageTR(true) == null) {
                    setHighlightColor(g2);
                    mc0.setLocation(this.currentPage.getImageTR().x, this
                            .currentPage.getImageTR().y);
                    drawCornerMarker(g2, mc0, this.currentPage
                            .isRotated() ? "BL" : "TR");
                }
            }
            if (!this.currentPage.getImageBL().isNull()) {
                if (this.currentPage.getTempImageBL(true) == null) {
                    setHighlightColor(g2);
                    mc0.setLocation(this.currentPage.getImageBL().x, this
                            .currentPage.getImageBL().y);
                    drawCornerMarker(g2, mc0, this.currentPage
                            .isRotated() ? "TR" : "BL");
                }
            }
            if (!this.currentPage.getImageBR().isNull()) {
                if (this.currentPage.getTempImageBR(true) == null) {
                    setHighlightColor(g2);
                    mc0.setLocation(this.currentPage.getImageBR().x, this
                            .currentPage.getImageBR().y);
                    drawCornerMarker(g2, mc0, this.currentPage
                            .isRotated() ? "TL" : "BR");
                }
            }
        }
        // Temporary corner positions are drawn in the marked colour; they must be non-null and not
        // isNull() to appear.
        g2.setColor(MARKED_COLOR);
        if (interactive) {
            if (this.currentPage.getTempImageTL(true) != null && !this
                    .currentPage.getTempImageTL(true).isNull()) {
                mc0.setLocation(this.currentPage.getTempImageTL(true).x, this
                        .currentPage.getTempImageTL(true).y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "BR" : "TL");
            }
            if (this.currentPage.getTempImageTR(true) != null && !this
                    .currentPage.getTempImageTR(true).isNull()) {
                mc0.setLocation(this.currentPage.getTempImageTR(true).x, this
                        .currentPage.getTempImageTR(true).y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "BL" : "TR");
            }
            if (this.currentPage.getTempImageBL(true) != null && !this
                    .currentPage.getTempImageBL(true).isNull()) {
                mc0.setLocation(this.currentPage.getTempImageBL(true).x, this
                        .currentPage.getTempImageBL(true).y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "TR" : "BL");
            }
            if (this.currentPage.getTempImageBR(true) != null && !this
                    .currentPage.getTempImageBR(true).isNull()) {
                mc0.setLocation(this.currentPage.getTempImageBR(true).x, this
                        .currentPage.getTempImageBR(true).y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "TL" : "BR");
            }
        }
        //Alte Eckmarkierungen
        g2.setColor(EMPTY_COLOR);
        if (interactive) {
            // A backup position appears only if it is set, differs from a default DoublePoint and
            // either a temporary position is being placed or the confirmed one is missing.
            if (!this.currentPage.getBackupTL().isNull() && !this
                    .currentPage.getBackupTL().equals(new DoublePoint()) &&
                    (this.currentPage.getTempImageTL(true) != null || this
                    .currentPage.getImageTL().isNull())) {
                //ohne einen Marker (im Sinne von: Marker bei der TL-Ecke) wird auch
                //immer der Backup-Marker angezeigt
                mc0.setLocation(this.currentPage.getBackupTL().x, this
                        .currentPage.getBackupTL().y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "BR" : "TL");
            }
            if (!this.currentPage.getBackupTR().isNull() && !this
                    .currentPage.getBackupTR().equals(new DoublePoint()) &&
                    (this.currentPage.getTempImageTR(true) != null || this
                    .currentPage.getImageTR().isNull())) {
                //ohne einen Marker (im Sinne von: Marker bei der TR-Ecke) wird auch
                //immer der Backup-Marker angezeigt
                mc0.setLocation(this.currentPage.getBackupTR().x, this
                        .currentPage.getBackupTR().y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "BL" : "TR");
            }
            if (!this.currentPage.getBackupBL().isNull() && !this
                    .currentPage.getBackupBL().equals(new DoublePoint()) &&
                    (this.currentPage.getTempImageBL(true) != null || this
                    .currentPage.getImageBL().isNull())) {
                //ohne einen Marker (im Sinne von: Marker bei der BL-Ecke) wird auch
                //immer der Backup-Marker angezeigt
                mc0.setLocation(this.currentPage.getBackupBL().x, this
                        .currentPage.getBackupBL().y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "TR" : "BL");
            }
            if (!this.currentPage.getBackupBR().isNull() && !this
                    .currentPage.getBackupBR().equals(new DoublePoint()) &&
                    (this.currentPage.getTempImageBR(true) != null || this
                    .currentPage.getImageBR().isNull())) {
                //ohne einen Marker (im Sinne von: Marker bei der BR-Ecke) wird auch
                //immer der Backup-Marker angezeigt
                mc0.setLocation(this.currentPage.getBackupBR().x, this
                        .currentPage.getBackupBR().y);
                drawCornerMarker(g2, mc0, this.currentPage
                        .isRotated() ? "TL" : "BR");
            }
        }
        // The eye and digit-help bounds are cleared before every pass and set again only where the
        // buttons are actually drawn, so stale areas cannot be hit.
        this.annotationButtonBounds = null;
        this.eyeButtonBounds = null;
        //Bei Matrixfragen werden die Koordinaten gesammelt, um Labels anzuhängen
        HashMap<String, MatrixBounds> topCoordMap = new HashMap<>();
        // With "NONE" no question annotations are drawn at all, only page, corners and the
        // transform's debug points.
        if (!this.selection.equals("NONE")) {
            for (int i = 0; i < this.currentPage.getQuestionCount(); i++) {
                String questionId = this.currentPage.getQuestionIdAt(i);
                // A passive view annotates only the selected question.
                if (!interactive && !questionId.equals(this.selection)) {
                    continue;
                }
                QuestionType questionType = this.currentPage
                        .getQuestionType(questionId);
                boolean checkboxQuestion = false;
                switch (questionType) {
                case BARCODE_QUESTION:
                    drawOverrideValue(questionId, g2, mc4);
                    break;
                case NUM_RECO_QUESTION: {
                    // Questions whose marked-answer list is null are left out entirely here.
                    if (this.currentPage.getMarkedAnswerIds(questionId) ==
                            null) {
                        continue;
                    }
                    String overrideString = null;
                    if (this.currentPage.isRecoPageData()) {
                        overrideString = this.currentPage
                                .getRecoPageData().getOverrideValue(questionId);
                    }
                    // The state stored under checkbox id -2 being MARKED hides the digit bubbles,
                    // the override label and the help button of this question.
                    boolean forcedMarked = (this.currentPage
                            .getCheckboxState(questionId, -2) == RecoState.MARKED);
                    maxX = Integer.MIN_VALUE;
                    maxY = Integer.MIN_VALUE;
                    minX = Integer.MAX_VALUE;
                    minY = Integer.MAX_VALUE;
                    boolean hasUndecided = false;
                    Iterator<Integer> checkboxIt = this.currentPage
                            .getCheckboxAreasIterator(questionId);
                    while (checkboxIt.hasNext()) {
                        Integer checkboxId = checkboxIt.next();
                        DoubleRectangle checkboxArea = this.currentPage
                                .getTextFieldArea(questionId, checkboxId);
                        boolean undecided = false;
                        // Without recognition page data undecided stays false and every digit is
                        // drawn as certain.
                        if (this.currentPage.isRecoPageData()) {
                            RecoDigitClass recoDigitClass =
                                    this.currentPage.getQuestion(questionId).getAnswer(checkboxId)
                                            .getNumberRecoDigitClass();
                            undecided = recoDigitClass.needsCorrection();
                        }

                        // For the selected question, or with "ALL", every digit box is framed
                        // unless an override value or the -2 state hides them; otherwise its
                        // corners are only transformed so the bounding box still grows.
                        if (this.selection.equals("ALL") || questionId.equals(selection)) {
                            if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS && overrideString == null && !forcedMarked) {
                                drawColoredArea(g2, checkboxArea, mc4, undecided);
                            } else {
                                //Alle marks zeichnen, die nicht zum Override gehören
                                if (this.pointTransform != null) {
                                    this.pointTransform.transformRect(checkboxArea, mc4);
                                    for (int i1 = 0; i1 < 4; i1++) {
                                        Point p = mc4[i1];
                                        this.scaleTransform.transform(p, p);
                                    }
                                } else {
                                    if (!checkboxIt.hasNext()) {
                                        overrideString = null;
                                    }
                                }
                            }
                            // mc0..mc3 are the same objects as mc4, so they now hold the scaled
                            // corners of the current box.
                            int x0 = pointMinX(mc0, mc1, mc2, mc3);
                            int y0 = pointMinY(mc0, mc1, mc2, mc3);
                            int y1 = pointMaxY(mc0, mc1, mc2, mc3);
                            int x1 = pointMaxX(mc0, mc1, mc2, mc3);
                            this.maxX = Math.max(this.maxX, x1);
                            this.maxY = Math.max(this.maxY, y1);
                            this.minX = Math.min(this.minX, x0);
                            this.minY = Math.min(this.minY, y0);
                        } else {
                            // For other questions only uncertain digits without an override are
                            // drawn, which makes open corrections visible on the whole page.
                            if (undecided && overrideString == null) {
                                hasUndecided = true;
                                //Linien-Breite erhöhen
                                Stroke oldStroke = g2.getStroke();
                                g2.setStroke(new BasicStroke(3));
                                drawColoredArea(g2, checkboxArea, mc4, undecided);
                                g2.setStroke(oldStroke);
                            }
                            // The corners are computed again from the area so the bounding box
                            // includes every digit, drawn or not.
                            if (this.pointTransform != null) {
                                this.pointTransform.transformRect(checkboxArea, mc4);
                                for (int i1 = 0; i1 < 4; i1++) {
                                    Point p = mc4[i1];
                                    this.scaleTransform.transform(p, p);
                                }
                            }
                            int x0 = pointMinX(mc0, mc1, mc2, mc3);
                            int y0 = pointMinY(mc0, mc1, mc2, mc3);
                            int y1 = pointMaxY(mc0, mc1, mc2, mc3);
                            int x1 = pointMaxX(mc0, mc1, mc2, mc3);
                            this.maxX = Math.max(this.maxX, x1);
                            this.maxY = Math.max(this.maxY, y1);
                            this.minX = Math.min(this.minX, x0);
                            this.minY = Math.min(this.minY, y0);
                        }
                    }
                    // Called with the id suffixed by ":0" and callerDrawsFrame true, so it never
                    // draws a question frame of its own here.
                    drawQuestionAnnotations(g2, mc0, mc1, mc2, mc3, mc4,
                            questionId + ":0", true);
                    // The selected digit question gets a frame 15 pixels outside its digits, red
                    // when it needs correction, blue otherwise; the corners are listed in the
                    // order createBoundingPolygon uses.
                    if (questionId.equals(this.selection)) {
                        if (this.currentPage.needsCorrection(this.currentPage
                                .getQuestion(questionId))) {
                            g2.setColor(CORRECTION_COLOR);
                        } else {
                            g2.setColor(MARKED_COLOR);
                        }
                        this.minX -= 15;
                        this.minY -= 15;
                        this.maxX += 15;
                        this.maxY += 15;
                        mc4[0].setLocation(this.minX, this.minY);
                        mc4[1].setLocation(this.minX, this.maxY);
                        mc4[2].setLocation(this.maxX, this.maxY);
                        mc4[3].setLocation(this.maxX, this.minY);
                        this.drawFramePoints(g2, mc4, true, false, StrokeStyle.NORMAL);
                        // Buttons are placed relative to the frame's vertical centre. Example:
                        // minY 100, maxY 200 and EYE_HEIGHT 20 give y0 150, the eye at 115 and the
                        // digit-help button at 145.
                        int y0 = this.minY + (this.maxY - this.minY) / 2;
                        // Schaltfläche zum neuen Eintragen der Ziffern
                        int buttonX = this.minX - 50;
                        int buttonY = y0 - 25 - EYE_HEIGHT / 2;
                        if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS && !forcedMarked) {
                            int helpY = buttonY + EYE_HEIGHT + 10;
                            g2.setColor(TRANSLUCENT_WHITE);
                            fillRectAt(g2, buttonX - 5, helpY - 5, 50, 40);
                            this.annotationButtonBounds = new Rectangle(buttonX, helpY, 40, 30);
                            drawImage(g2, DIGIT_HELP_ICON, buttonX + 20 - DIGIT_HELP_ICON.getWidth(null) / 2,
                                    helpY + 15 - DIGIT_HELP_ICON.getHeight(null) / 2);
                            g2.setColor(ACTIVE_COLOR);
                            drawRectOffset(g2, this.annotationButtonBounds);
                        }
                        drawEyeButton(g2, this.minX, y0 - 25 - EYE_HEIGHT / 2);
                        if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS && overrideString == null && !forcedMarked) {
                            // Draws one bubble above each digit box showing its recognised value,
                            // highlighted when it is the selected answer or, with no selected
                            // answer, the first uncertain one.
                            boolean selectedFound = false;
                            Iterator<Integer> digitIt = this.currentPage
                                    .getCheckboxAreasIterator(questionId);
                            while (digitIt.hasNext()) {
                                Integer checkboxId = digitIt.next();
                                DoubleRectangle checkboxArea = this.currentPage
                                        .getTextFieldArea(questionId, checkboxId);
                                if (this.pointTransform != null) {
                                    this.pointTransform.transformRect(checkboxArea, mc4);
                                    for (int i2 = 0; i2 < 4; i2++) {
                                        Point p = mc4[i2];
                                        this.scaleTransform.transform(p, p);
                                    }
                                    RecoDigitClass recoDigitClass = null;
                                    boolean undecided = false;
                                    if (this.currentPage.isRecoPageData()) {
                                        recoDigitClass = this.currentPage.getQuestion(questionId)
                                                .getAnswer(checkboxId).getNumberRecoDigitClass();
                                        undecided = recoDigitClass.needsCorrection();
                                    }
                                    // Without recognition page data there is no digit class and so
                                    // no bubble.
                                    if (recoDigitClass == null) {
                                        continue;
                                    }
                                    boolean selected = checkboxId.equals(this.selectedAnswer);
                                    // Ohne gewählte Antwort wird die erste unsichere Ziffer hervorgehoben
                                    if (this.selectedAnswer == null && undecided && !selectedFound) {
                                        selected = true;
                                    }
                                    if (selected) {
                                        selectedFound = true;
                                    }
                                    // Erkannte Ziffer als Sprechblase über dem Feld
                                    Stroke oldStroke = g2.getStroke();
                                    Font oldFont = g2.getFont();
                                    g2.setStroke(THIN_STROKE);
                                    // The bubble spans the box's top edge from corner 3 to corner
                                    // 2, ends 10 pixels below the baseline and has a tail down to
                                    // 23 pixels left of corner 2. Example: corners at x 100 and
                                    // 160 and text 30 wide put the text at x 115.
                                    g2.setFont(BOLD_LARGE_FONT.deriveFont(BOLD_LARGE_FONT
                                            .getSize() * this.zoomPercent * 100f / 4000f));
                                    int w = g2.getFontMetrics()
                                            .stringWidth(recoDigitClass.getAnnotationValue());
                                    int ascent = g2.getFontMetrics().getAscent();
                                    int xText = mc4[3].x + (mc4[2].x - mc4[3].x - w) / 2;
                                    int yText = Math.min(mc4[3].y, mc4[2].y) - 15;
                                    Polygon bubble = new Polygon();
                                    bubble.addPoint(mc4[3].x, yText - ascent);
                                    bubble.addPoint(mc4[2].x, yText - ascent);
                                    bubble.addPoint(mc4[2].x, yText + 10);
                                    bubble.addPoint(mc4[2].x - 10, yText + 10);
                                    bubble.addPoint(mc4[2].x - 23, yText + 25);
                                    bubble.addPoint(mc4[2].x - 20, yText + 10);
                                    bubble.addPoint(mc4[3].x, yText + 10);
                                    if (selected) {
                                        g2.setColor(HIGHLIGHT_BLUE_COLOR);
                                        fillPolygonOffset(g2, bubble);
                                    } else {
                                        g2.setColor(Color.WHITE);
                                        fillPolygonOffset(g2, bubble);
                                    }
                                    if (undecided) {
                                        g2.setColor(UNDECIDED_COLOR);
                                    } else {
                                        g2.setColor(MARKED_COLOR);
                                    }
                                    drawPolygonOffset(g2, bubble);
                                    g2.setColor(TEXT_SHADOW_COLOR);
                                    drawTextOffset(g2, recoDigitClass.getAnnotationValue(), xText, yText);
                                    g2.setFont(oldFont);
                                    g2.setStroke(oldStroke);
                                }
                            }
                        }
                        // The override value, if any, is shown across the full frame width, with a
                        // pointer to the digit-help button when that button was drawn.
                        drawLabelBox(g2, BOLD_LARGE_FONT, Color.BLACK, overrideString, forcedMarked,
                                this.minX, this.minY, false, this.maxX - this.minX, true, true);
                        // The selected digit question ends here; the value label below is only for
                        // unselected questions.
                        drawNavButtons(g2, this.maxX, this.minY + (this.maxY - this.minY) / 2);
                        break;
                    }
                    // An unselected digit question with no uncertain digit shows its value left of
                    // its bounds, centred vertically.
                    if (!hasUndecided) {
                        drawLabel(g2, this.currentPage.getQuestion(questionId).getStringValue(),
                                forcedMarked, this.minX - 5, (this.maxY + this.minY) / 2);
                    }
                    break;
                }
                // The free-text area is framed blue when answer 0 is MARKED and orange-yellow
                // otherwise, but only while the question needs no correction.
                case FREETEXT_QUESTION: {
                    DoubleRectangle taBounds = this.currentPage
                            .getTextFieldArea(questionId);
                    RecoQuestionData recoQuestion = this.currentPage.getQuestion(questionId);
                    if (taBounds != null && recoQuestion != null) {
                        if (recoQuestion.getAnswer(0).getTextFieldState() == RecoState.MARKED) {
                            g2.setColor(MARKED_COLOR);
                        } else {
                            g2.setColor(EMPTY_COLOR);
                        }
                        taBounds = Bounds.normalize(taBounds);
                        if (!recoQuestion.needsCorrection()) {
                            this.drawTransformedRect(g2, taBounds, mc4, true, false, StrokeStyle.NORMAL);
                        }
                        // Bounds are in view coordinates here (allCorners true); navigation and
                        // eye buttons are added only for questions without checkbox answers.
                        if (questionId.equals(this.selection)) {
                            int[] questionBounds = this.getQuestionBounds
                                    (questionId, true);
                            AppFrames.logIntArray(questionBounds, logger, "bounds");
                            int y0 = (questionBounds[1] + questionBounds[3]) /
                                    2;
                            logger.debug("Rect: " + taBounds);
                            if (!recoQuestion.hasCheckboxAnswer()) {
                                this.drawNavButtons(g2, questionBounds[2], y0);
                                this.drawEyeButton(g2, questionBounds[0], y0 -
                                        EYE_HEIGHT / 2);
                            }
                        }
                    }
                    // Freitextfragen mit Punktefeldern zeigen zusätzlich ihre Kreuzfelder
                    checkboxQuestion = recoQuestion != null && Initializer.isKlausDistribution()
                            && RecoQuestionData.isFreetextQuestionWithPointFields(recoQuestion);
                    break;
                }
                // These types are all drawn by the shared checkbox block below.
                case PERMUTATION_QUESTION:
                case MULTI_SEL_QUESTION:
                case SINGLE_SEL_QUESTION:
                case K_PRIM:
                case NUM_MATRIX_QUESTION:
                case MATRIKEL:
                    checkboxQuestion = true;
                    break;
                // A calibration question frames its answer 0 in its state colour; with no
                // recognised state there is never a background tint.
                case CALIBRATION:
                    RecoAnswerData answerData = this.currentPage
                            .getQuestion(questionId).getAnswer(0);
                    g2.setColor(getStateColors(answerData.getCheckboxState(),
                            null)[0]);
                    drawRectangle(g2, answerData.getCheckboxArea());
                    break;
                default:
                    break;
                }
                // Resets the running box before drawQuestionAnnotations widens it with every
                // checkbox of this question.
                if (checkboxQuestion) {
                    if (this.currentPage.getMarkedAnswerIds(questionId) ==
                            null) {
                        continue;
                    }
                    maxX = Integer.MIN_VALUE;
                    maxY = Integer.MIN_VALUE;
                    minX = Integer.MAX_VALUE;
                    minY = Integer.MAX_VALUE;
                    drawQuestionAnnotations(g2, mc0, mc1, mc2, mc3, mc4,
                            questionId, false);
                    // Matrix questions record their bounds and value label by id, so the labels
                    // can be drawn after all questions; an existing entry is only widened. The
                    // label is taken only with recognition page data.
                    if (questionType == QuestionType.NUM_MATRIX_QUESTION || questionType == QuestionType.MATRIKEL) {
                        MatrixBounds matrixBounds = topCoordMap.get(questionId);
                        if (matrixBounds == null && this.currentPage.isRecoPageData()) {
                            topCoordMap.put(questionId, new MatrixBounds(this.currentPage
                                    .getQuestion(questionId).getNumberMatrixQuestionValue(this
                                    .matrixValueFlag), this.minX, this.minY, this.maxY));
                        } else if (matrixBounds != null) {
                            matrixBounds.minX = Math.min(this.minX, matrixBounds.minX);
                            matrixBounds.minY = Math.min(this.minY, matrixBounds.minY);
                            matrixBounds.maxY = Math.max(this.maxY, matrixBounds.maxY);
                        }
                    }
                    // Buttons sit at the right edge and left of the box, centred vertically.
                    if (questionId.equals(this.selection)) {
                        int y0 = this.minY + (this.maxY - this.minY) / 2;
                        drawNavButtons(g2, this.maxX, y0);
                        drawEyeButton(g2, this.minX, y0 - EYE_HEIGHT / 2);
                    }
                }
                // The text field stored under id -3 is outlined blue when MARKED, orange-yellow
                // otherwise, after normalising its rectangle.
                if (this.currentPage.getTextFieldArea(questionId, -3) != null) {
                    if (this.currentPage.getTextFieldState(questionId, -3) == RecoState
                            .MARKED) {
                        g2.setColor(MARKED_COLOR);
                    } else {
                        g2.setColor(EMPTY_COLOR);
                    }
                    DoubleRectangle textField =
                            this.currentPage.getTextFieldArea(questionId, -3);
                    drawTransformedRect(g2, Bounds.normalize(textField), mc4, false, false, StrokeStyle.NORMAL);
                }
            }
            //Matrix-LABELs einer Matrixfrage anhängen
            for (MatrixBounds matrixBounds : topCoordMap.values()) {
                String label = matrixBounds.label;
                if (label != null && this.currentPage.getRecoStateDecider() != null) {
                    int x0 = Initializer.isKlausDistribution() ? matrixBounds
                            .minX + 7 : matrixBounds.minX - 5;
                    int y0 = Initializer.isKlausDistribution() ? matrixBounds
                            .minY - 22 : (matrixBounds.maxY + matrixBounds
                            .minY) / 2;
                    this.drawLabel(g2, label, false, x0, y0);
                }
            }
        }
        // With "ALL", every free-text area is outlined in red as well.
        if (this.selection.equals("ALL")) {
            g2.setColor(Color.red);
            for (int i = 0; i < this.currentPage.getQuestionCount(QuestionType
                    .FREETEXT_QUESTION); i++) {
                String questionId = this.currentPage.getQuestionIdAt(i,
                        QuestionType.FREETEXT_QUESTION);
                DoubleRectangle taBounds = this.currentPage
                        .getTextFieldArea(questionId);
                this.drawTransformedRect(g2, taBounds, mc4, false, false, StrokeStyle.NORMAL);
            }
        }
        // The hover outline in highlightInfo is already in view coordinates and only needs the
        // margins.
        if (this.highlightInfo != null) {
            g2.setColor(ACTIVE_COLOR);
            drawPolygonStyled(g2, (Polygon) this.highlightInfo[1], StrokeStyle.NORMAL);
        }
        // Segment points from the transform are image pixels: only scaleTransform is applied, then
        // each is circled with radius 5.
        List<Point> segments = null;
        if (this.pointTransform != null) {
            segments = this.pointTransform.getSegments();
        }
        if (segments != null && !segments.isEmpty()) {
            g2.setColor(Color.orange.darker());
            final Point point = new Point();
            for (Object segment2 : segments) {
                Point segment = (Point) segment2;
                point.setLocation(segment);
                this.scaleTransform.transform(point, point);
                g2.drawOval(point.x - 5 + this.marginX, point.y - 5 + this
                        .marginY, 10, 10);
            }
        }
        // Key point rectangles are taken as image pixels too; drawPoints scales them and outlines
        // them in dark cyan.
        List<DoubleRectangle> keyPoints = null;
        if (this.pointTransform != null) {
            keyPoints = this.pointTransform.getKeyPoints();
        }
        if (keyPoints != null && !keyPoints.isEmpty()) {
            g2.setColor(Color.cyan.darker());
            Point[] pointArray = PageRecognitionTask.newPointArray();
            for (DoubleRectangle rectangle : keyPoints) {
                pointArray[0].setLocation(rectangle.x, rectangle.y);
                pointArray[1].setLocation(rectangle.x + rectangle.w, rectangle.y);
                pointArray[2].setLocation(rectangle.x + rectangle.w, rectangle.y + rectangle.h);
                pointArray[3].setLocation(rectangle.x, rectangle.y + rectangle.h);
                drawPoints(g2, pointArray, false, false);
            }
        }
    }

    /**
	 * Liefert die Rahmenfarbe und, falls der erkannte Zustand abweicht, eine
	 * Hintergrundfarbe.
	 */
    private Color[] getStateColors(RecoState raw, RecoState
            recognizedState) {
        Color[] result = new Color[2];
        result[1] = null;
        // Example: raw CORRECTED with recognised EMPTY gives no background, because
        // isDistinctState treats that pair as equal; raw MARKED with recognised EMPTY gets the
        // faint blue background. UNDECIDED never gets one, and any other state is framed black.
        switch (raw) {
        case MARKED: {
            result[0] = MARKED_COLOR;
            if (recognizedState != null && isDistinctState(recognizedState,
                    raw)) {
                result[1] = MARKED_FAINT_COLOR;
            }
        }
        break;
        case CORRECTED: {
            result[0] = CORRECTED_COLOR;
            if (recognizedState != null && isDistinctState(recognizedState,
                    raw)) {
                result[1] = CORRECTED_FAINT_COLOR;
            }
        }
        break;
        case EMPTY: {
            result[0] = EMPTY_COLOR;
            if (recognizedState != null && isDistinctState(recognizedState,
                    raw)) {
                result[1] = EMPTY_FAINT_COLOR;
            }
        }
        break;
        case UNDECIDED: {
            result[0] = UNDECIDED_COLOR;
        }
        break;
        default: {
            result[0] = Color.BLACK;
        }
        break;
        }
        return result;
    }

    /**
     * Frames the barcode area, blue when no correction is needed and red otherwise, and for the
     * selected barcode adds its value and the buttons.
     */
    private void drawOverrideValue(String questionId, Graphics2D g2, Point[]
            mc4) {
        DoubleRectangle barcodeArea =
                this.currentPage.getTextFieldArea(questionId);
        String overrideValue = "";
        RecoQuestionData recoQuestion = this.currentPage
                .getQuestion(questionId);
        if (!recoQuestion.needsCorrection()) {
            g2.setColor(MARKED_COLOR);
            overrideValue = recoQuestion.getOverrideValue();
        } else {
            g2.setColor(CORRECTION_COLOR);
        }
        this.drawRectangle(g2, barcodeArea);
        if (this.selection.equals(questionId)) {
            // The corners are scaled in place so the text and buttons can be placed in view
            // coordinates.
            this.pointTransform.transformRect(barcodeArea, mc4);
            for (int i = 0; i < 4; i++) {
                Point p = mc4[i];
                this.scaleTransform.transform(p, p);
            }
            // The value is only shown when no correction is needed and Stuff.isEmpty does not
            // report it empty.
            if (!Stuff.isEmpty(overrideValue, true)) {
                g2.setFont(BOLD_LARGE_FONT.deriveFont(BOLD_LARGE_FONT
                        .getSize() * this.zoomPercent * 100f / 4000f));
                int w = g2.getFontMetrics().stringWidth(overrideValue);
                int h = g2.getFontMetrics().getAscent();
                if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS) {
                    Stroke oldStroke = g2.getStroke();
                    Font oldFont = g2.getFont();
                    // The text starts 10 pixels right of corner 3, 10 pixels below the middle of
                    // corners 3 and 1, on a white box at 80 % opacity that reaches 5 pixels past
                    // the text on each side.
                    int x0 = mc4[3].x + 10;
                    int y0 = (mc4[3].y + mc4[1].y) / 2 + 10;
                    g2.setStroke(THIN_STROKE);
                    g2.setColor(new Color(1.0f, 1.0f, 1.0f, 0.8f));
                    g2.fillRect(x0 + this.marginX - 5, y0 + this.marginY - h + 5, w + 10, h);
                    g2.setColor(MARKED_COLOR);
                    drawTextOffset(g2, overrideValue, x0, y0);
                    g2.setStroke(oldStroke);
                    g2.setFont(oldFont);
                }
            }
            // Navigation buttons go at corner 2's x and the eye button left of corner 3, both at
            // the vertical middle.
            drawNavButtons(g2, mc4[2].x, (mc4[2].y + mc4[1].y) / 2);
            drawEyeButton(g2, mc4[3].x, (mc4[3].y + mc4[1].y) / 2 - EYE_HEIGHT /
                    2);
        }
    }

    /**
     * Corners in the order (x0, y0), (x0, y1), (x1, y1), (x1, y0), the same order paintPage uses
     * for question frames.
     */
    private static Polygon createBoundingPolygon(int x0, int x1, int y0, int
            y1) {
        Polygon p = new Polygon();
        p.addPoint(x0, y0);
        p.addPoint(x0, y1);
        p.addPoint(x1, y1);
        p.addPoint(x1, y0);
        return p;
    }

    /**
     * Translucent blue for confirmed corners; with no selection the current colour is kept.
     */
    private void setHighlightColor(Graphics2D g2) {
        if (selection == null) {
            return;
        }
        g2.setColor(new Color(0, 130, 214, 128));
    }

    /**
     * @param callerDrawsFrame true, wenn der Aufrufer den Fragenrahmen selbst zeichnet
     */
    private void drawQuestionAnnotations(Graphics2D g2, Point p0, Point p1,
            Point p2, Point p3, Point[] mc4, @NonNls String questionId, boolean
            callerDrawsFrame) {
        // The font is 0.75 of the height of whatever p0..p3 hold at this point, i.e. the last box
        // transformed in this pass.
        int y0 = pointMinY(p0, p1, p2, p3);
        int y1 = pointMaxY(p0, p1, p2, p3);
        g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) (0.75 * (y1 -
                y0))));
        RecoQuestionData recoQuestion = this.currentPage
                .getQuestion(questionId);
        boolean isTransposed = false;
        // Under the distribution check, matrix and point-field questions count as transposed and
        // never get the split marker for undecided boxes.
        if (recoQuestion != null && Initializer.isKlausDistribution()) {
            final QuestionType type = recoQuestion.getType();
            isTransposed = (type == QuestionType.MATRIKEL) || RecoQuestionData.isFreetextQuestionWithPointFields(recoQuestion);
        }
        List<Integer> deferredIds = new ArrayList<Integer>();
        Iterator<Integer> checkboxIt = this.currentPage.getCheckboxAreasIterator(questionId);
        while (checkboxIt.hasNext()) {
            Integer checkboxId = checkboxIt.next();
            DoubleRectangle checkboxArea = this.currentPage.getCheckboxArea(questionId, checkboxId);
            RecoState raw = this.currentPage.getCheckboxState(questionId, checkboxId);
            RecoState recognizedState = this.currentPage.getRecognizedCheckboxState(questionId, checkboxId);
            // For the selected question, or with "ALL", empty and corrected boxes are drawn at
            // once and marked or undecided ones are kept for a second pass.
            if (this.selection.equals("ALL") || questionId.equals(this.selection)) {
                if (raw == RecoState.MARKED || raw == RecoState.UNDECIDED) {
                    deferredIds.add(checkboxId);
                } else {
                    drawCheckboxState(raw, g2, checkboxArea, mc4, StrokeStyle.NORMAL, getStateColors(raw, recognizedState), isTransposed);
                    drawCheckboxLabel(g2, p0, p1, p2, p3, questionId, checkboxId);
                }
            } else {
                // For other questions only marked boxes and boxes whose recognised state differs
                // are drawn; the others are just transformed so the box below still counts them.
                if (raw != RecoState.MARKED && !isDistinctState(raw, recognizedState)) {
                    if (this.pointTransform != null) {
                        this.pointTransform.transformRect(checkboxArea, mc4);
                        for (int i = 0; i < 4; i++) {
                            Point p = mc4[i];
                            this.scaleTransform.transform(p, p);
                        }
                    }
                } else {
                    Stroke oldStroke = g2.getStroke();
                    g2.setStroke(new BasicStroke(3));
                    drawCheckboxState(raw, g2, checkboxArea, mc4, StrokeStyle.NORMAL, getStateColors(raw, recognizedState), true);
                    g2.setStroke(oldStroke);
                }
                // p0..p3 are the entries of mc4, so they hold the corners just drawn or
                // transformed.
                int x0 = pointMinX(p0, p1, p2, p3);
                int y0i = pointMinY(p0, p1, p2, p3);
                int y1i = pointMaxY(p0, p1, p2, p3);
                int x1 = pointMaxX(p0, p1, p2, p3);
                this.maxX = Math.max(this.maxX, x1);
                this.maxY = Math.max(this.maxY, y1i);
                this.minX = Math.min(this.minX, x0);
                this.minY = Math.min(this.minY, y0i);
            }
        }
        // Marked boxes get the bold stroke; labels are drawn again with each box so they stay
        // above the frames.
        if (!deferredIds.isEmpty()) {
            //Markierte und unsichere Felder zuletzt, damit sie obenauf liegen
            checkboxIt = this.currentPage.getCheckboxAreasIterator(questionId);
            while (checkboxIt.hasNext()) {
                Integer checkboxId = checkboxIt.next();
                if (deferredIds.contains(checkboxId)) {
                    DoubleRectangle checkboxArea = this.currentPage.getCheckboxArea(questionId, checkboxId);
                    RecoState raw = this.currentPage.getCheckboxState(questionId, checkboxId);
                    RecoState recognizedState = this.currentPage.getRecognizedCheckboxState(questionId, checkboxId);
                    if (this.selection.equals("ALL") || questionId.equals(this.selection)) {
                        StrokeStyle strokeStyle = (raw == RecoState.MARKED) ? StrokeStyle.BOLD : StrokeStyle.NORMAL;
                        drawCheckboxState(raw, g2, checkboxArea, mc4, strokeStyle, getStateColors(raw, recognizedState), isTransposed);
                        drawCheckboxLabel(g2, p0, p1, p2, p3, questionId, checkboxId);
                    }
                }
            }
        }
        // No frame when the caller draws one itself, when the question is unknown or when it is
        // not selected.
        if (callerDrawsFrame || recoQuestion == null || !questionId.equals(this.selection)) {
            return;
        }
        // Red takes precedence over the others, then orange-yellow when no answer is marked,
        // otherwise blue; the frame is 15 pixels outside the boxes.
        if (this.currentPage.needsCorrection(recoQuestion)) {
            g2.setColor(CORRECTION_COLOR);
        } else if (this.currentPage.getMarkedAnswerIds(questionId).isEmpty()) {
            g2.setColor(EMPTY_COLOR);
        } else {
            g2.setColor(MARKED_COLOR);
        }
        this.minX -= 15;
        this.minY -= 15;
        this.maxX += 15;
        this.maxY += 15;
        mc4[0].setLocation(this.minX, this.minY);
        mc4[1].setLocation(this.minX, this.maxY);
        mc4[2].setLocation(this.maxX, this.maxY);
        mc4[3].setLocation(this.maxX, this.minY);
        this.drawFramePoints(g2, mc4, true, false, StrokeStyle.NORMAL);
    }

    /**
     * Symmetric: equal states and the pair EMPTY/CORRECTED in either order are not distinct; e.g.
     * MARKED and UNDECIDED are.
     */
    private static boolean isDistinctState(RecoState s1, RecoState s2) {
        if (s1 == s2) {
            return false;
        }
        if (s1 == RecoState.EMPTY && s2 == RecoState.CORRECTED) {
            return false;
        }
        if (s1 == RecoState.CORRECTED && s2 == RecoState.EMPTY) {
            return false;
        }
        return true;
    }

    private void drawCheckboxLabel(Graphics2D g2, Point p0, Point p1, Point
            p2, Point p3, String questionId, Integer checkboxId) {
        RecoQuestionData recoQuestion = this.currentPage
                .getQuestion(questionId);
        QuestionType questionType = recoQuestion.getType();
        boolean drawHelpLabel = (questionType == QuestionType
                .MULTI_SEL_QUESTION || questionType == QuestionType
                .SINGLE_SEL_QUESTION || questionType == QuestionType.K_PRIM ||
                questionType == QuestionType.FREETEXT_QUESTION);
        // Example without the "start with 0" preference: ids 0 to 8 are shown as 1 to 9, id 9 as 0
        // and id 10 as 11, which is not drawn because only single digits appear. Free-text ids of
        // 10 or more use their position among the sorted answer ids instead.
        if (drawHelpLabel && this.pointTransform != null) {
            int displayNumber = checkboxId;
            if (questionType == QuestionType.FREETEXT_QUESTION || AppPreferences
                    .getBoolean("reco.mc.start.with.0")) {
                if (questionType == QuestionType.FREETEXT_QUESTION && checkboxId
                        >= 10) {
                    List<Integer> answerIds = new ArrayList<>(this.currentPage
                            .getQuestion(questionId).getAnswerIds
                            ());
                    Collections.sort(answerIds);
                    displayNumber = answerIds.indexOf(checkboxId);
                }
            } else {
                displayNumber++;
                if (displayNumber == 10) {
                    displayNumber = 0;
                }
            }
            if (displayNumber < 10) {
                this.drawHelpLabel(g2, this.currentPage
                        .getCheckboxArea(questionId, checkboxId), "" + displayNumber, false);
            }
        }
        // The calc area is a plain Rectangle in image pixels, so only scaleTransform is applied
        // through drawPoints.
        Rectangle calcArea =
                recoQuestion.getAnswer(checkboxId).getCheckboxCalcArea();
        if (calcArea != null && this.showCalcAreas) {
            Point[] cPoints = new Point[]{new Point(calcArea
                            .x, calcArea.y),
                    new Point((int) (calcArea.x + calcArea.getWidth()), calcArea
                            .y), new Point((int) (calcArea.x + calcArea
                            .getWidth()), (int) (calcArea.y + calcArea.getHeight())),
                    new Point(calcArea.x, (int) (calcArea.y +
                            calcArea.getHeight()))};
            Color oldColor = g2.getColor();
            g2.setColor(Color.LIGHT_GRAY);
            this.drawPoints(g2, cPoints, false, false);
            g2.setColor(oldColor);
        }
        // drawHelpLabel uses its own point array, so p0..p3 still hold the box just drawn when the
        // running bounds grow here.
        int x0 = pointMinX(p0, p1, p2, p3);
        int y0 = pointMinY(p0, p1, p2, p3);
        int y1 = pointMaxY(p0, p1, p2, p3);
        int x1 = pointMaxX(p0, p1, p2, p3);
        this.maxX = Math.max(this.maxX, x1);
        this.maxY = Math.max(this.maxY, y1);
        this.minX = Math.min(this.minX, x0);
        this.minY = Math.min(this.minY, y0);
        if (this.showDebugInfo) {
            if (questionId.equals(this.selection)) {
                Font oldFont = g2.getFont();
                Font smallFont = UiConstants.CAPTION_FONT;
                g2.setFont(smallFont);
                Color oldColor = g2.getColor();
                g2.setColor(BACKGROUND_TEXT_COLOR);
                double grayRating = this.currentPage.getGrayRating(questionId, checkboxId);
                double innerWhiteValue = this.currentPage.getInnerWhiteValue(questionId, checkboxId);
                String text = this.ratingFormat.format(grayRating) + ";" + this.ratingFormat.format(innerWhiteValue) + ";" + questionId;
                // The debug text is placed without margins, 80 pixels above the box and spread to
                // the right by twice its distance from minX.
                int x = 50 + ((x0 - minX) << 1);
                int y = y0 - 80;
                g2.fillRect(x, y, (int) smallFont.getStringBounds(text, g2.getFontRenderContext()).getWidth() + 1, 19);
                g2.setColor(Color.BLACK);
                g2.drawString(text, x + 1, y + smallFont.getSize());
                g2.setColor(oldColor);
                g2.setFont(oldFont);
            }
        }
    }

    /**
     * Draws a small number label left of the area; nothing is drawn with NO_ANNOTATIONS or when
     * the preference "as.show.digit.help" is true.
     */
    private void drawHelpLabel(Graphics2D g2, DoubleRectangle rect, @NotNull
            String text, boolean forceVisibility) {
        if (this.annotationVisibility == AnnotationVisibility.NO_ANNOTATIONS) {
            return;
        }
        if (AppPreferences.getBoolean("as.show.digit.help")) {
            return;
        }
        Color oldColor = g2.getColor();
        Font oldFont = g2.getFont();
        // Sizes follow the zoom: at 50 % the font is 15 pt and the label 10 x 14 pixels, placed 2
        // pixels left of corner 3 and centred between corners 3 and 1.
        float fontSize = PLAIN_SMALL_FONT.getSize() * this.zoomPercent *
                100f / 4000f;
        Font scaleFont = PLAIN_SMALL_FONT.deriveFont(fontSize);
        int w = Math.round(20 * this.zoomPercent / 100f);
        int h = Math.round(28 * this.zoomPercent / 100f);
        Point[] mc4 = {new Point(), new Point(), new Point(), new Point()};
        g2.setFont(scaleFont);
        this.pointTransform.transformRect(rect, mc4);
        for (int i = 0; i < 4; i++) {
            Point p = mc4[i];
            this.scaleTransform.transform(p, p);
        }
        int x0 = mc4[3].x - w - 2;
        int y0 = (mc4[3].y + mc4[1].y - h) / 2;
        Polygon labelRect = new Polygon();
        labelRect.addPoint(x0, y0);
        labelRect.addPoint(x0 + w, y0);
        labelRect.addPoint(x0 + w, y0 + h);
        labelRect.addPoint(x0, y0 + h);
        g2.setColor(HELP_BG_COLOR);
        fillPolygonOffset(g2, labelRect);
        g2.setColor(HELP_COLOR);
        drawPolygonStyled(g2, labelRect, StrokeStyle.NORMAL);
        g2.setColor(HELP_TEXT_COLOR);
        int xText = x0 + 1 + (w - g2.getFontMetrics().stringWidth(text)) / 2;
        int yText = y0 + h - Math.round((fontSize - h) / 2f);
        drawTextOffset(g2, text, xText, yText);
        g2.setColor(oldColor);
        g2.setFont(oldFont);
    }

    /**
     * In a headless environment nothing is drawn and eyeButtonBounds stays null, so the button
     * cannot be hit.
     */
    private void drawEyeButton(Graphics2D g2, int x, int y) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // The button's right edge lies 10 pixels left of x; the icon is drawn in every visibility
        // mode, the white backing and frame only with all annotations.
        int absX = x - EYE_WIDTH - 10;
        this.eyeButtonBounds = new Rectangle(absX, y, EYE_WIDTH, EYE_HEIGHT);
        if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS) {
            g2.setColor(TRANSLUCENT_WHITE);
            fillRectOffset(g2, this.eyeButtonBounds);
            g2.setColor(ACTIVE_COLOR);
            drawRectOffset(g2, this.eyeButtonBounds);
        }
        drawImage(g2, EYE_ICON, absX, y);
    }

    /**
     * Draws text in a white box; nothing appears unless all annotations are shown, the text is
     * non-null, hide is false and debug info is off.
     */
    private void drawLabelBox(Graphics2D g2, Font font, Color color, String
            text, boolean hide, int x0, int y0, boolean asCenter,
            int w0, boolean labelMode, boolean drawRuler) {
        if (this.annotationVisibility != AnnotationVisibility
                .ALL_ANNOTATIONS || text == null || hide ||
                this.showDebugInfo) {
            return;
        }
        Font labelFont = font.deriveFont(font.getSize() * this.zoomPercent *
                100f / 4000f);
        // Margins are added up front because the box is drawn with g2 directly, not through the
        // offset helpers.
        x0 += this.marginX;
        y0 += this.marginY;
        g2.setFont(labelFont);
        int h = g2.getFontMetrics().getAscent() + g2.getFontMetrics()
                .getDescent();
        int w = -1;
        // A width of -1 means the box is text width plus 10 and the text is centred in it.
        // Example: text 50 wide and labelMode false turn x0 200 into a 60 wide box from 140, with
        // the text at 145.
        if (w0 == -1) {
            w0 = (w = g2.getFontMetrics().stringWidth(text)) + 10;
        }
        // In label mode the box starts at x0; otherwise it ends there.
        if (!labelMode) {
            x0 -= w0;
        }
        // Either the box sits above y0 with a 5 pixel gap, or it is centred on y0 using h + 10.
        if (!asCenter) {
            y0 -= h + 5;
        } else {
            //Center
            y0 -= (h + 10) / 2;
        }
        Polygon label = new Polygon();
        label.addPoint(x0, y0);
        label.addPoint(x0 + w0, y0);
        label.addPoint(x0 + w0, y0 + h);
        label.addPoint(x0, y0 + h);
        // The ruler adds a pointer from the box's left edge to 5 pixels inside the top right of
        // the digit-help button, shifted by the margins like the box.
        if (drawRuler && this.annotationButtonBounds != null) {
            label.addPoint(x0, y0 + h - 10);
            label.addPoint(this.annotationButtonBounds.x + this.annotationButtonBounds.width - 5 + this.marginX, this.annotationButtonBounds.y + 5 + this.marginY);
            label.addPoint(x0, y0 + h - 25);
        }
        g2.setColor(Color.WHITE);
        g2.fill(label);
        Stroke oldStroke = g2.getStroke();
        if (drawRuler) {
            g2.setStroke(THIN_STROKE);
            g2.setColor(MARKED_COLOR);
            g2.draw(label);
        }
        y0 += g2.getFontMetrics().getAscent();
        g2.setColor(color);
        if (w != -1) {
            x0 += (w0 - w) / 2;
        }
        g2.drawString(text, x0, y0);
        g2.setStroke(oldStroke);
    }

    /**
     * Labels use the medium font in blue, centred on y0, sized to their text, without pointer;
     * label mode follows Initializer's distribution check.
     */
    private void drawLabel(Graphics2D g2, String text, boolean hide, int x0, int y0) {
        this.drawLabelBox(g2, MEDIUM_BOLD_FONT, MARKED_COLOR, text, hide, x0, y0, true, -1, Initializer.isKlausDistribution(), false);
    }

    /**
     * Drawn only for an interactive view with all annotations, a page control, a real question
     * selection and no debug info; the panel starts 10 pixels right of x and 21 above y.
     */
    private void drawNavButtons(Graphics2D g2, int x, int y) {
        if (interactive) {
            if (this.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS) {
                if (this.pageControl != null) {
                    if (!this.selection.equals("NONE") && !this.selection.equals("ALL") && !this.selection.equals("ALL_SEL")) {
                        if (!this.showDebugInfo) {
                            x += 10;
                            y = y - 21;
                            g2.setColor(TRANSLUCENT_WHITE);
                            // White L-shaped backing that encloses the three buttons: up at the
                            // top left, down below it and right beside down, each 20 x 20.
                            Polygon rect = new Polygon();
                            rect.addPoint(x - 5, y - 5);
                            rect.addPoint(x + 25, y - 5);
                            rect.addPoint(x + 25, y + 20);
                            rect.addPoint(x + 50, y + 20);
                            rect.addPoint(x + 50, y + 50);
                            rect.addPoint(x - 5, y + 50);
                            fillPolygonOffset(g2, rect);
                            Rectangle button = new Rectangle(x, y, 20, 20);
                            Image buttonImage;
                            if (this.pageControl.isActive()) {
                                g2.setColor(ACTIVE_COLOR);
                                // The stored bounds are copies, because the same button rectangle
                                // is moved with setBounds for the next button.
                                this.upButtonBounds = new Rectangle(button);
                                buttonImage = UP_ICON;
                            } else {
                                g2.setColor(Color.GRAY);
                                this.upButtonBounds = null;
                                buttonImage = UP_ICON_GREY;
                            }
                            drawImage(g2, buttonImage, x + 10 - UP_HALF_WIDTH, y + 10 - UP_HALF_HEIGHT);
                            drawRectOffset(g2, button);
                            button.setBounds(x, y + 25, 20, 20);
                            if (this.pageControl.isPaused()) {
                                g2.setColor(ACTIVE_COLOR);
                                this.downButtonBounds = new Rectangle(button);
                                buttonImage = DOWN_ICON;
                            } else {
                                g2.setColor(Color.GRAY);
                                this.downButtonBounds = null;
                                buttonImage = DOWN_ICON_GREY;
                            }
                            drawImage(g2, buttonImage, x + 10 - DOWN_HALF_WIDTH, y + 35 - DOWN_HALF_HEIGHT);
                            drawRectOffset(g2, button);
                            button.setBounds(x + 25, y + 25, 20, 20);
                            if (this.pageControl.isStopped()) {
                                g2.setColor(ACTIVE_COLOR);
                                this.rightButtonBounds = new Rectangle(button);
                                buttonImage = RIGHT_ICON;
                            } else {
                                g2.setColor(Color.GRAY);
                                this.rightButtonBounds = null;
                                buttonImage = RIGHT_ICON_GREY;
                            }
                            drawImage(g2, buttonImage, x + 35 - RIGHT_HALF_WIDTH, y + 35 - RIGHT_HALF_HEIGHT);
                            drawRectOffset(g2, button);
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions are in view coordinates without margins; the margins are added here.
     */
    private void drawImage(Graphics2D g2, Image image, int x, int y) {
        g2.drawImage(image, x + this.marginX, y + this.marginY, null);
    }

    /**
	 * Hier: erst mal transformieren
	 * 
	 * @param mc
	 *            Die Koordinaten in Bildpunkten
	 */
    private void drawCornerMarker(Graphics2D g2, Point mc, String side) {
        // mc is turned into view coordinates in place, so the caller's point is changed.
        this.scaleTransform.transform(mc, mc);
        // In mode 20 a filled L shape, 70 long and 25 thick, opens toward the page: TL reaches
        // right and down, TR left and down, BL right and up, BR left and up.
        if (this.zoomMode == 20) {
            Polygon rect = new Polygon();
            rect.addPoint(mc.x + this.marginX, mc.y + this.marginY);
            if (side.equals("TL")) {
                rect.addPoint(mc.x + this.marginX + 70, mc.y + this.marginY);
                rect.addPoint(mc.x + this.marginX + 70, mc.y + this.marginY +
                        25);
                rect.addPoint(mc.x + this.marginX + 25, mc.y + this.marginY +
                        25);
                rect.addPoint(mc.x + this.marginX + 25, mc.y + this.marginY +
                        70);
                rect.addPoint(mc.x + this.marginX, mc.y + this.marginY + 70);
            } else if (side.equals("TR")) {
                rect.addPoint(mc.x + this.marginX - 70, mc.y + this.marginY);
                rect.addPoint(mc.x + this.marginX - 70, mc.y + this.marginY +
                        25);
                rect.addPoint(mc.x + this.marginX - 25, mc.y + this.marginY +
                        25);
                rect.addPoint(mc.x + this.marginX - 25, mc.y + this.marginY +
                        70);
                rect.addPoint(mc.x + this.marginX, mc.y + this.marginY + 70);
            } else if (side.equals("BL")) {
                rect.addPoint(mc.x + this.marginX + 70, mc.y + this.marginY);
                rect.addPoint(mc.x + this.marginX + 70, mc.y + this.marginY -
                        25);
                rect.addPoint(mc.x + this.marginX + 25, mc.y + this.marginY -
                        25);
                rect.addPoint(mc.x + this.marginX + 25, mc.y + this.marginY -
                        70);
                rect.addPoint(mc.x + this.marginX, mc.y + this.marginY - 70);
            } else {
                rect.addPoint(mc.x + this.marginX - 70, mc.y + this.marginY);
                rect.addPoint(mc.x + this.marginX - 70, mc.y + this.marginY -
                        25);
                rect.addPoint(mc.x + this.marginX - 25, mc.y + this.marginY -
                        25);
                rect.addPoint(mc.x + this.marginX - 25, mc.y + this.marginY -
                        70);
                rect.addPoint(mc.x + this.marginX, mc.y + this.marginY - 70);
            }
            g2.fillPolygon(rect);
        } else {
            g2.drawOval(mc.x - 10 + this.marginX, mc.y - 10 + this
                    .marginY, 20, 20);
            g2.drawLine(mc.x + this.marginX, mc.y - 15 + this.marginY, mc.x
                    + this.marginX, mc.y + 15 + this.marginY);
            g2.drawLine(mc.x - 15 + this.marginX, mc.y + this.marginY, mc.x + 15
                    + this.marginX, mc.y + this.marginY);
            // In other modes a circle of radius 10 with a 30 pixel cross; the filled quarter faces
            // the page, e.g. TL fills from 270 to 360 degrees, the lower right quadrant in
            // Java2D's counter-clockwise angles.
            int startAngle;
            int extra = 0;
            if (side.equals("TL")) {
                startAngle = 270;
                extra = 1;
            } else if (side.equals("TR")) {
                startAngle = 180;
            } else if (side.equals("BL")) {
                startAngle = 0;
            } else {
                startAngle = 90;
            }
            g2.fillArc(mc.x - 10 + this.marginX, mc.y - 10 + this
                            .marginY, 20 + extra, 20 + extra,
                    startAngle, 90);
        }
    }

    /**
     * The polygon is moved by the margins and moved back after filling, so it keeps its
     * margin-free coordinates without a copy.
     */
    private void fillPolygonOffset(Graphics2D g2, Polygon p) {
        p.translate(this.marginX, this.marginY);
        g2.fillPolygon(p);
        p.translate(-this.marginX, -this.marginY);
    }

    private void drawPolygonOffset(Graphics2D g2, Polygon p) {
        p.translate(this.marginX, this.marginY);
        g2.draw(p);
        p.translate(-this.marginX, -this.marginY);
    }

    /**
     * Same for rectangles, which keeps the stored button bounds margin-free for hit tests.
     */
    private void drawRectOffset(Graphics2D g2, Rectangle r) {
        r.translate(this.marginX, this.marginY);
        g2.draw(r);
        r.translate(-this.marginX, -this.marginY);
    }

    private void fillRectAt(Graphics2D g2, int x, int y, int w, int h) {
        g2.fillRect(x + this.marginX, y + this.marginY, w, h);
    }

    private void fillRectOffset(Graphics2D g2, Rectangle r) {
        r.translate(this.marginX, this.marginY);
        g2.fill(r);
        r.translate(-this.marginX, -this.marginY);
    }

    /**
     * The background tint goes first so the frame lies on top; the split marker is used only for
     * undecided boxes that are not transposed.
     */
    private void drawCheckboxState(RecoState raw, Graphics2D g2,
            DoubleRectangle checkboxArea, Point[] mc4,
            StrokeStyle strokeStyle, Color[] stateColors, boolean isTransposed) {
        if (stateColors[1] != null) {
            g2.setColor(stateColors[1]);
            this.drawRectangleAnnotation(g2, checkboxArea, mc4);
        }
        g2.setColor(stateColors[0]);
        this.drawTransformedRect(g2, checkboxArea, mc4, false, !isTransposed && (raw == RecoState.UNDECIDED), strokeStyle);
    }

    /**
     * Uncertain digits are framed red, the others blue, always with the normal stroke.
     */
    private void drawColoredArea(Graphics2D g2, DoubleRectangle checkboxArea,
            Point[] mc4, boolean uncertain) {
        if (uncertain) {
            g2.setColor(UNDECIDED_COLOR);
        } else {
            g2.setColor(MARKED_COLOR);
        }
        this.drawTransformedRect(g2, checkboxArea, mc4, false, false, StrokeStyle.NORMAL);
    }

    /**
     * Same results as minY, maxY, maxX and minX above; the paint code uses these.
     */
    public static int pointMinY(Point p0, Point p1, Point p2, Point p3) {
        return Math.min(Math.min(p0.y, p1.y), Math.min(p2.y, p3.y));
    }

    public static int pointMaxY(Point p0, Point p1, Point p2, Point p3) {
        return Math.max(Math.max(p0.y, p1.y), Math.max(p2.y, p3.y));
    }

    public static int pointMaxX(Point p0, Point p1, Point p2, Point p3) {
        return Math.max(Math.max(p0.x, p1.x), Math.max(p2.x, p3.x));
    }

    public static int pointMinX(Point p0, Point p1, Point p2, Point p3) {
        return Math.min(Math.min(p0.x, p1.x), Math.min(p2.x, p3.x));
    }

    /**
     * Uses its own point array, so the caller's scratch corners are not changed.
     */
    public final void drawRectangle(Graphics2D g2, DoubleRectangle rect) {
        Point[] points = {new Point(), new Point(), new Point(),
                new Point()};
        drawTransformedRect(g2, rect, points, false, false, StrokeStyle.NORMAL);
    }

    /**
     * Stores the selection, null as "NONE", and scrolls to it. For "NONE", "ALL", "ALL_SEL" or
     * with no page it only scrolls to the top left and returns without a repaint.
     */
    public final void setSelection(String selection) {
        if (selection != null) {
            this.selection = selection;
        } else {
            this.selection = "NONE";
        }
        if (this.currentPage == null || this.selection
                .equals("ALL_SEL") || this.selection
                .equals("ALL") || this.selection
                .equals("NONE")) {
            scrollTo(new Point(0, 0), 1, 1);
            return;
        }
        double factorX = 1;
        Point p;
        switch (this.selection) {
        case "TL":
            p = new Point(0, 0);
            break;
        // Short.MAX_VALUE stands for the far edge; scrollTo clamps it to the largest scroll
        // position. For "BAR" and "BARCODE128" the x is then scaled by 0.9 or 0.1, e.g. 460
        // becomes 414 or 46.
        case "TR":
            p = new Point(Short.MAX_VALUE, 0);
            break;
        case "BL":
            p = new Point(0, Short.MAX_VALUE);
            break;
        case "BR":
            p = new Point(Short.MAX_VALUE, Short.MAX_VALUE);
            break;
        case "BAR":
            p = new Point(Short.MAX_VALUE, Short.MAX_VALUE);
            factorX = 0.9;
            break;
        case "BARCODE128":
            p = new Point(Short.MAX_VALUE, Short.MAX_VALUE);
            factorX = 0.1;
            break;
        default: {
            Dimension viewportSize = this.scrollPane.getViewport().getSize();
            // Centres the question together with its eye button and 60 pixels for the navigation
            // buttons. Example: viewport 800 x 600, bounds x 300..500 and y 400..500, EYE_WIDTH 20
            // and margins 30 give (45, 180).
            int[] rectBounds = this.getQuestionBounds(this.selection, true);
            int paintX = this.marginX + rectBounds[0] - 10 - EYE_WIDTH - (viewportSize.width - (rectBounds[2] -
                    rectBounds[0] + 60 + 10 + EYE_WIDTH)) / 2;
            int paintY = this.marginY + rectBounds[1] - (viewportSize.height -
                    (rectBounds[3] -	rectBounds[1])) / 2;
            logger.debug(paintX + ", " + paintY + "; viewSize: " +
                    viewportSize.width + " x " + viewportSize.height);
            p = new Point(paintX, paintY);
        }
        }
        scrollTo(p, factorX, 1);
        this.scrollPane.repaint();
    }

    /**
	 * Scrollt zu einem Punkt
	 * 
	 * @param p
	 * @param factorX
	 *            Wert zwischen 0 und 1, mit dem die x-Position multipliziert wird
	 * @param factorY
	 *            Wert zwischen 0 und 1, mit dem die y-Position multipliziert wird
	 */
    synchronized void scrollTo(Point p, double factorX, double
            factorY) {
        // The factors are checked before anything else; without an image nothing scrolls.
        if (factorX > 1 || factorX < 0 || factorY > 1 || factorY < 0) {
            throw new IllegalArgumentException("factorX and factorY must have a value between 0 and 1");
        }
        if (this.pageImage == null) {
            return;
        }
        JViewport viewport = this.scrollPane.getViewport();
        int imgW = this.pageImage.getWidth(null);
        int imgH = this.pageImage.getHeight(null);
        Dimension viewSize = viewport.getSize();
        // Largest position that keeps the viewport inside the view; when the viewport is larger
        // the value is negative and the final max with 0 wins.
        int maxX = imgW - viewSize.width + (this.marginX << 1);
        int maxY = imgH - viewSize.height + (this.marginY << 1);
        int ip = (int) Math.max(p.getX(), 0.0d);
        ip = Math.min(ip, maxX);
        ip = Math.max(ip, 0);
        int iq = (int) Math.max(p.getY(), 0.0d);
        iq = Math.min(iq, maxY);
        iq = Math.max(iq, 0);
        // Factors apply after clamping. Example: image 1200, margins 30 and viewport 800 give a
        // limit of 460, so x 32767 with factor 0.9 ends at 414.
        viewport.setViewPosition(new Point((int) (ip * factorX), (int) (iq *
                factorY)));
    }

    /**
	 * @param questionId
	 * @param allCorners
	 *            true, wenn die Punkte zusätzlich in Bildschirmkoordinaten
	 *            umgerechnet werden sollen
	 * @return Ein Array mit 4 Elementen: (minX, minY, maxX, maxY).
	 */
    int[] getQuestionBounds(String questionId, boolean allCorners) {
        int[] result;
        // Under the distribution check, a free-text question with point fields is bounded by its
        // checkbox areas alone.
        if (Initializer.isKlausDistribution()) {
            if (RecoQuestionData.isFreetextQuestionWithPointFields(this.currentPage.getQuestion(questionId))) {
                logger.debug("Question: " + questionId);
                Point mc0 = new Point();
                Point mc1 = new Point();
                Point mc2 = new Point();
                Point mc3 = new Point();
                Point[] mc4 = {mc0, mc1, mc2, mc3};
                result = new int[]{
                        Integer.MAX_VALUE, Integer.MAX_VALUE,
                        Integer.MIN_VALUE, Integer.MIN_VALUE};
                Iterator<Integer> checkboxIt = this.currentPage
                        .getCheckboxAreasIterator(questionId);
                while (checkboxIt.hasNext()) {
                    Integer checkboxId = checkboxIt.next();
                    DoubleRectangle checkboxArea = this.currentPage
                            .getCheckboxArea(questionId, checkboxId);
                    expandBounds(mc0, mc1, mc2, mc3, mc4, result, checkboxArea,
                            allCorners);
                }
                logger.debug("question bounds: minx: " + result[0] +
                        ", maxx: " + result[2] + "; miny: " + result[1] + ", maxy: " +
                        result[3]);
                return result;
            }
        }
        logger.debug("Question: " + questionId);
        Point mc0 = new Point();
        Point mc1 = new Point();
        Point mc2 = new Point();
        Point mc3 = new Point();
        Point[] mc4 = {mc0, mc1, mc2, mc3};
        result = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer
                .MIN_VALUE, Integer.MIN_VALUE};
        // Other checkbox questions use the union of their checkbox areas; free-text and barcode
        // questions use their normalised text area, plus their checkboxes under the distribution
        // check. With no area at all the array keeps its start values MAX_VALUE, MAX_VALUE,
        // MIN_VALUE, MIN_VALUE.
        if (this.currentPage
                .getQuestionType(questionId) != QuestionType.FREETEXT_QUESTION
                && this.currentPage.getQuestionType(questionId) !=
                QuestionType.BARCODE_QUESTION) {
            Iterator<Integer> checkboxIt = this.currentPage
                    .getCheckboxAreasIterator(questionId);
            while (checkboxIt.hasNext()) {
                Integer checkboxId = checkboxIt.next();
                DoubleRectangle checkboxArea = this.currentPage
                        .getCheckboxArea(questionId, checkboxId);
                expandBounds(mc0, mc1, mc2, mc3, mc4, result, checkboxArea,
                        allCorners);
            }
        } else {
            DoubleRectangle taBounds = this.currentPage
                    .getTextFieldArea(questionId);
            taBounds = Bounds.normalize(taBounds);
            if (taBounds != null) {
                expandBounds(mc0, mc1, mc2, mc3, mc4, result, taBounds, allCorners);
            }
            if (Initializer.isKlausDistribution()) {
                Iterator<Integer> checkboxIt = this.currentPage
                        .getCheckboxAreasIterator(questionId);
                while (checkboxIt.hasNext()) {
                    Integer checkboxId = checkboxIt.next();
                    DoubleRectangle checkboxArea = this.currentPage
                            .getCheckboxArea(questionId, checkboxId);
                    expandBounds(mc0, mc1, mc2, mc3, mc4, result, checkboxArea,
                            allCorners);
                }
            }
        }
        logger.debug("question bounds: minx: " + result[0] + ", maxx: " +
                result[2] + "; miny: " + result[1] + ", maxy: " + result[3]);
        return result;
    }

    private void expandBounds(Point mc0, Point mc1, Point mc2, Point mc3,
            Point[] mc4, int[] result, DoubleRectangle checkboxArea, boolean
            allCorners) {
        // transformRect fills mc0..mc3 through mc4; allCorners then turns them into view
        // coordinates, else they stay in image pixels.
        if (this.pointTransform != null) {
            this.pointTransform.transformRect(checkboxArea, mc4);
        }
        if (allCorners) {
            this.scaleTransform.transform(mc0, mc0);
            this.scaleTransform.transform(mc1, mc1);
            this.scaleTransform.transform(mc2, mc2);
            this.scaleTransform.transform(mc3, mc3);
        }
        int maxX = pointMaxX(mc0, mc1, mc2, mc3);
        int minX = pointMinX(mc0, mc1, mc2, mc3);
        int maxY = pointMaxY(mc0, mc1, mc2, mc3);
        int minYL = pointMinY(mc0, mc1, mc2, mc3);
        result[0] = Math.min(minX, result[0]);
        result[1] = Math.min(minYL, result[1]);
        result[2] = Math.max(maxX, result[2]);
        result[3] = Math.max(maxY, result[3]);
    }

    /**
	 * @param answerId
	 *            Die hervorzuhebende Antwort; oder null
	 */
    public final void setSelectionAndAnswer(String selection, Integer
            answerId) {
        // The answer is stored first, so the repaint that follows setSelection or the direct
        // repaint already sees it.
        this.selectedAnswer = answerId;
        if (selection != null) {
            this.setSelection(selection);
        } else {
            this.scrollPane.repaint();
        }
    }

    public final void focus() {
        this.scrollPane.requestFocusInWindow();
    }

    /**
     * A null rectangle counts as no hit, which is how disabled or hidden buttons are ignored.
     */
    static boolean containsPoint(Rectangle rectangle, Point point) {
        if (rectangle != null && rectangle.contains(point)) {
            return true;
        }
        return false;
    }

    /**
	 * Ermittelt, in welcher Hälfte des Rechtecks die Mausposition liegt.
	 */
    AreaHalf getHalfAt(DoubleRectangle rect) {
        // Compares mousePoint with the area's box in image pixels, so mousePoint must be given in
        // image pixels. The middle line counts as upper half; a rotated page swaps the halves.
        // Example: y from 100 to 151 splits at 125, and y 125 is the upper half.
        if (this.pointTransform != null && this.currentPage != null) {
            this.pointTransform.transformRect(rect, new Point[]{this.corner1, this.corner2, this.corner3, this.corner4});
            int x0 = pointMinX(this.corner1, this.corner2, this.corner3, this.corner4);
            int y0 = pointMinY(this.corner1, this.corner2, this.corner3, this.corner4);
            int y1 = pointMaxY(this.corner1, this.corner2, this.corner3, this.corner4);
            int x1 = pointMaxX(this.corner1, this.corner2, this.corner3, this.corner4);
            if (logger.isDebugEnabled()) {
                logger.debug("lminx=" + x0 + "; lmaxx = " + x1 + "; lminy = " + y0 + "; lmaxy = " + y1);
            }
            boolean rotated = this.currentPage.isRotated();
            double x = this.mousePoint.getX();
            double y = this.mousePoint.getY();
            if (x >= x0 && x <= x1 && y >= y0 && y <= y1) {
                if (y <= (y1 + y0) / 2) {
                    if (rotated) {
                        return AreaHalf.LOWER_HALF;
                    }
                    return AreaHalf.UPPER_HALF;
                }
                if (rotated) {
                    return AreaHalf.UPPER_HALF;
                }
                return AreaHalf.LOWER_HALF;
            }
            return AreaHalf.OUTSIDE;
        }
        return AreaHalf.OUTSIDE;
    }

    /**
	 * Sucht die Frage unter dem Punkt. Liefert {Fragen-ID, Umriss} oder null,
	 * wenn keine gefunden wurde oder der Punkt in der ausgewählten Frage liegt.
	 */
    Object[] findQuestionAt(Point point, String selectedId) {
        Point mc0 = new Point();
        Point mc1 = new Point();
        Point mc2 = new Point();
        Point mc3 = new Point();
        Point[] mc4 = {mc0, mc1, mc2, mc3};
        Polygon candidatePolygon = null;
        Polygon selectedPolygon = null;
        String foundId = null;
        // The hit margin around each question is 15 pixels at 100 %, e.g. 6 at 40 %.
        int padding = (int) (15.0 * this.zoomPercent / 100.0);
        if (this.currentPage.getQuestionIds() != null) {
            for (String questionId : this.currentPage.getQuestionIds()) {
                boolean checkboxQuestion = false;
                switch (this.currentPage.getQuestionType(questionId)) {
                case NUM_RECO_QUESTION: {
                    if (this.currentPage.getMarkedAnswerIds(questionId) == null) {
                        continue;
                    }
                    int x1 = Short.MIN_VALUE;
                    int y1 = Short.MIN_VALUE;
                    int x0 = Short.MAX_VALUE;
                    int y0 = Short.MAX_VALUE;
                    Iterator<Integer> checkboxIt = this.currentPage
                            .getCheckboxAreasIterator(questionId);
                    while (checkboxIt.hasNext()) {
                        Integer checkboxId = checkboxIt.next();
                        DoubleRectangle checkboxArea = this.currentPage
                                .getCheckboxArea(questionId, checkboxId);
                        if (this.pointTransform != null) {
                            this.pointTransform.transformRect(checkboxArea, mc4);
                            // Without a scale transform no question can be located, so the search
                            // returns at once.
                            if (this.scaleTransform == null) {
                                return null;
                            }
                            for (int i = 0; i < 4; i++) {
                                this.scaleTransform.transform(mc4[i], mc4[i]);
                            }
                        }
                        int minXi = pointMinX(mc0, mc1, mc2, mc3);
                        int minYi = pointMinY(mc0, mc1, mc2, mc3);
                        int maxYi = pointMaxY(mc0, mc1, mc2, mc3);
                        x1 = Math.max(x1, pointMaxX(mc0, mc1, mc2, mc3));
                        y1 = Math.max(y1, maxYi);
                        x0 = Math.min(x0, minXi);
                        y0 = Math.min(y0, minYi);
                    }
                    // For the selected question only its outline is stored; no other question
                    // inside that outline can be found.
                    if (questionId.equals(selectedId)) {
                        selectedPolygon = createBoundingPolygon(x0 - padding, x1 + padding, y0 - padding, y1 + padding);
                        break;
                    }
                    if (foundId == null) {
                        candidatePolygon = createBoundingPolygon(x0 - padding, x1 + padding, y0 - padding, y1 + padding);
                    }
                    break;
                }
                case FREETEXT_QUESTION: {
                    DoubleRectangle taBounds = Bounds.normalize(this.currentPage
                            .getTextFieldArea(questionId));
                    // toPolygon returns null for a missing area or transform, and then this
                    // question cannot match.
                    if (questionId.equals(selectedId)) {
                        selectedPolygon = toPolygon(taBounds, mc4);
                    } else if (foundId == null) {
                        candidatePolygon = toPolygon(taBounds, mc4);
                    }
                    logger.debug("Rect: " + taBounds);
                    // Under the distribution check a free-text question is also handled as a
                    // checkbox question below, whose box then replaces the text-area outline.
                    checkboxQuestion = Initializer.isKlausDistribution();
                    break;
                }
                case MULTI_SEL_QUESTION:
                case SINGLE_SEL_QUESTION:
                case K_PRIM:
                case NUM_MATRIX_QUESTION:
                case MATRIKEL:
                    checkboxQuestion = true;
                    break;
                default:
                    break;
                }
                if (checkboxQuestion) {
                    if (this.currentPage.getMarkedAnswerIds(questionId) == null) {
                        continue;
                    }
                    int x1 = Integer.MIN_VALUE;
                    int y1 = Integer.MIN_VALUE;
                    int x0 = Integer.MAX_VALUE;
                    int y0 = Integer.MAX_VALUE;
                    Iterator<Integer> checkboxIt = this.currentPage
                            .getCheckboxAreasIterator(questionId);
                    while (checkboxIt.hasNext()) {
                        Integer checkboxId = checkboxIt.next();
                        DoubleRectangle checkboxArea = this.currentPage
                                .getCheckboxArea(questionId, checkboxId);
                        if (this.pointTransform != null) {
                            this.pointTransform.transformRect(checkboxArea, mc4);
                            if (this.scaleTransform == null) {
                                return null;
                            }
                            for (int i = 0; i < 4; i++) {
                                this.scaleTransform.transform(mc4[i], mc4[i]);
                            }
                        }
                        int minXi = pointMinX(mc0, mc1, mc2, mc3);
                        int minYi = pointMinY(mc0, mc1, mc2, mc3);
                        int maxYi = pointMaxY(mc0, mc1, mc2, mc3);
                        x1 = Math.max(x1, pointMaxX(mc0, mc1, mc2, mc3));
                        y1 = Math.max(y1, maxYi);
                        x0 = Math.min(x0, minXi);
                        y0 = Math.min(y0, minYi);
                    }
                    if (questionId.equals(selectedId)) {
                        selectedPolygon = createBoundingPolygon(x0 - padding, x1 + padding, y0 - padding, y1 + padding);
                    } else if (foundId == null) {
                        candidatePolygon = createBoundingPolygon(x0 - padding, x1 + padding, y0 - padding, y1 + padding);
                    }
                }
                // As soon as the selected outline is known, a point inside it ends the search with
                // null; otherwise an earlier match is returned.
                if (selectedPolygon != null) {
                    if (selectedPolygon.contains(point)) {
                        return null;
                    }
                    if (foundId != null) {
                        return new Object[]{foundId, candidatePolygon};
                    }
                }
                // Only the first question whose outline contains the point is kept, in the order
                // of getQuestionIds, and its outline is not replaced afterwards.
                if (foundId == null && candidatePolygon != null && candidatePolygon.contains(point)) {
                    foundId = questionId;
                }
            }
        }
        if (foundId != null) {
            return new Object[]{foundId, candidatePolygon};
        }
        return null;
    }

    /** Same as showPage: null when the page is shown, else the task that must run first. */
    public final BackgroundTask loadImage(File file, File dataFile, AbstractRecognizedPage data,
            int zoomMode, String hint, File tempDir, boolean forceReload) {
        return showPage(file, dataFile, data, zoomMode, hint, tempDir, forceReload);
    }

    /**
     * Same delegation to showPage with the same arguments and result.
     */
    public final BackgroundTask createLoadTask(File file, File dataFile, AbstractRecognizedPage data,
            int zoomMode, String hint, File tempDir, boolean forceReload) {
        return showPage(file, dataFile, data, zoomMode, hint, tempDir, forceReload);
    }

    /** Selects and scrolls to a question, a corner, "ALL" or "NONE" (null). */
    public final void showSelection(String selection) {
        setSelection(selection);
    }

    /**
     * Same as setSelection.
     */
    public final void setCaption(String selection) {
        setSelection(selection);
    }

    /** Selects the question and highlights one of its digit boxes (null for none). */
    public final void selectDigit(String questionId, Integer digit) {
        // Passes the question as selection and the digit as the highlighted answer.
        setSelectionAndAnswer(questionId, digit);
    }

    /**
     * Asks for keyboard focus for the scroll pane, as focus does.
     */
    public final void focusImage() {
        focus();
    }
}
