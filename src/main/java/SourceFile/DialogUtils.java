package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Allgemeine Hilfsmethoden für GUI-Elemente (Dialogboxen).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DialogUtils {

    private static final Logger log = Logger.getLogger(DialogUtils.class);
    private static HashMap renderingHints;
    public final static Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public final static Font boldFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
    public final static Font titleFont = new Font(Font.SANS_SERIF, Font.PLAIN, 18);
    public static Font dialogFont;
    public static final Dimension standardDialogSize = new Dimension(350, 150);
    public static final Dimension compactDialogSize = new Dimension(350, 50);
    public static final Dimension mediumDialogSize = new Dimension(350, 100);
    private static double positionDivisor;
    private static double positionOffset;
    public static int menuShortcutMask;
    private static boolean busy;

    static InfoDialog currentDialog;

    static {
        // Menu shortcuts use the Command key on Mac and Ctrl everywhere else.
        if (AppPaths.isMac()) {
            menuShortcutMask = ActionEvent.META_MASK;
        } else {
            menuShortcutMask = ActionEvent.CTRL_MASK;
        }

        // EINSTELLUNGEN FONTS
        Font dialogFont = null;
        try {

            InputStream fontInput;
            // The font file is looked up next to the Stuff class. A missing resource or an
            // unreadable font leaves dialogFont at defaultFont.
            if ((fontInput = Stuff.class.getResourceAsStream("DejaVuSans.ttf")) != null) {
                dialogFont = Font.createFont(Font.TRUETYPE_FONT, fontInput);

                // Font.createFont returns a 1 pt font, so the size must be derived before use.
                dialogFont = dialogFont.deriveFont(Font.PLAIN, 12);
                fontInput.close();
            }
        } catch (FontFormatException e) {
            log.error("", e);
        } catch (IOException e) {
            log.error("", e);
        }


        if (dialogFont != null) {
            DialogUtils.dialogFont = dialogFont;
        } else {
            DialogUtils.dialogFont = DialogUtils.defaultFont;
        }

        new Font(Font.SANS_SERIF, Font.ITALIC, 12);

        // EINSTELLUNGEN CURSOR
        new Cursor(Cursor.HAND_CURSOR);
        new Cursor(Cursor.DEFAULT_CURSOR);
        // A divisor of 2 with offset 0 means vertically centered. setPlacementWide,
        // setPlacementLowered and resetPlacement change this for all later centerOnOwner calls.
        positionDivisor = 2;
    }

    public static Dimension getUsableScreenSize(Component com) {
        GraphicsConfiguration gc = com.getGraphicsConfiguration();
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Insets can exceed the width on some multi-screen setups. The negative width is then
        // added to the full bounds width: bounds 1920 and insets summing to 2000 give -80 and then
        // 1840. With a single screen the negative value is returned as is.
        int width = bounds.width - insets.left - insets.right;
        if (width < 0) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            if (ge.getScreenDevices().length > 1) {
                width = bounds.width + width;
            }
        }
        Dimension usable = new Dimension(width, bounds.height
                - insets.top - insets.bottom);
        return usable;
    }

    /*  Shrinks the component to its maximum size, if one is set and exceeded,
    and then to the usable area of its screen, if that is exceeded.
     */
    public static void clampToScreen(final Component dialog) {
        final String LOGMSG = "Changing dialog size from ";
        Dimension nowSize = dialog.getSize();
        if (dialog.isMaximumSizeSet()) {
            Dimension maxSize = dialog.getMaximumSize();
            if (compareSize(nowSize, maxSize) > 0) {
                // Only the exceeding side shrinks; Math.min leaves the other side as it is.
                int width = Math.min(maxSize.width, nowSize.width);
                int height = Math.min(maxSize.height, nowSize.height);
                Dimension clamped = new Dimension(width, height);
                if (log.isDebugEnabled()) {
                    log.debug(LOGMSG + dialog.getSize() + " to " + clamped);
                }
                dialog.setSize(clamped);
            }
        }
        // This uses the usable area of the dialog's current screen, without its insets.
        Dimension maxSize = DialogUtils.getUsableScreenSize(dialog);
        // The size is re-read because the first stage may already have shrunk the dialog.
        nowSize = dialog.getSize();
        if (compareSize(nowSize, maxSize) > 0) {
            int width = Math.min(maxSize.width, nowSize.width);
            int height = Math.min(maxSize.height, nowSize.height);
            Dimension clamped = new Dimension(width, height);
            if (log.isDebugEnabled()) {
                log.debug(LOGMSG + dialog.getSize() + " to " + clamped);
            }
            dialog.setSize(clamped);
        }
    }

    public static boolean fitsOnScreen(Dimension dim) {
        final double VERTICAL_FULLSIZE = 0.9;
        final double HORZONTAL_FULLSIZE = 0.8;
        Toolkit myToolkit = Toolkit.getDefaultToolkit();
        Dimension dimScreen = myToolkit.getScreenSize();
        // The limits are 80 % of the width and 90 % of the height of the default screen, so
        // 1536x972 at 1920x1080. Other monitors are not considered.
        int maxwidth = (int) (dimScreen.width * HORZONTAL_FULLSIZE);
        int maxheight = (int) (dimScreen.height * VERTICAL_FULLSIZE);
        if (dim.width <= maxwidth && dim.height <= maxheight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * limits the given size to 80% of the screen size in both directions; the percentage parameters are not used.
     */
    public static Dimension limitToScreen(Dimension intended, double screenVerticalPercent, double screenHorizontalPercent) {
        Toolkit myToolkit = Toolkit.getDefaultToolkit();
        Dimension dimScreen = myToolkit.getScreenSize();
        // At 1920x1080 sizes are capped at 1536x864.
        int maxwidth = (int) (dimScreen.width * 0.8);
        int maxheight = (int) (dimScreen.height * 0.8);
        int width = intended.width > maxwidth ? maxwidth : intended.width;
        int height = intended.height > maxheight ? maxheight : intended.height;
        return new Dimension(width, height);
    }

    /*  Moves the window onto the screen of its owner, if the owner is showing
    and is on another screen than the window.
     */
    public static void moveToOwnerScreen(Window window) {


        Window parent = window.getOwner();
        if (parent == null || !parent.isShowing()) {
            return;
        }

        GraphicsConfiguration targetGc;
        if ((targetGc = parent.getGraphicsConfiguration()) == null) {
            return;
        }

        GraphicsConfiguration dlgGc = window.getGraphicsConfiguration();

        GraphicsDevice targetD;
        // The window is moved only when the owner is on another device; on the same device its
        // position stays.
        if ((targetD = targetGc.getDevice()) != null && !targetD.equals(dlgGc.getDevice())) {
            centerOnOwner(window);
        }
    }

    /**
     * shrinks the given window to the bounds of the owner's screen (or its own screen) and positions it there,
     * horizontally centered, vertically depending on the current placement settings.
     */
    public static void centerOnOwner(Window dialog) {
        Rectangle screenBounds = getTargetScreenBounds(dialog);

        Dimension newSize = dialog.getSize();

        // Each side is cut separately, so the aspect ratio is not kept.
        if (newSize.height > screenBounds.height) {
            newSize.height = screenBounds.height;
        }
        if (newSize.width > screenBounds.width) {
            newSize.width = screenBounds.width;
        }

        dialog.setSize(newSize);
        // x centers horizontally and y follows the placement fields. For a 1920x1080 screen at 0/0
        // and a 400x300 dialog, x = 760. Centered y = 780 / 2 = 390, wide y = 780 / 5 = 156, and
        // lowered y = 780 / 4 + 1080 * 0.37 = 594 after truncation. The size was cut to the screen
        // first, so the differences are never negative.
        dialog.setLocation(
                screenBounds.x + (screenBounds.width - newSize.width) / 2,
                screenBounds.y + (int) ((screenBounds.height - newSize.height) / positionDivisor
                + screenBounds.height * positionOffset));

    }

    // ermittelt die Größe des Bildschirms, auf dem der Owner (falls sichtbar) oder das Fenster liegt
    private static Rectangle getTargetScreenBounds(Window dialog) {
        Window parent = dialog.getOwner();
        GraphicsConfiguration targetGc = null;

        if (parent != null && parent.isShowing()) {
            targetGc = parent.getGraphicsConfiguration();
        }

        GraphicsConfiguration dlgGc = dialog.getGraphicsConfiguration();

        Rectangle screenBounds = dlgGc.getBounds();

        GraphicsDevice targetD;
        // This falls back to the window's own screen when the owner is missing, hidden or on the
        // same device.
        if (targetGc != null && (targetD = targetGc.getDevice()) != null && !targetD.equals(dlgGc.getDevice())) {
            screenBounds = targetGc.getBounds();

        }
        return screenBounds;
    }

    /**
     * utility method: returns the bounds of the screen,
     * on which the point is located, in absolute coordinates, reduced by the screen insets.
     * This does not necessarily start at 0/0 !
     *
     * @param p the point, used to find a graphics device
     */
    public static Rectangle getScreenWorkArea(Point p) {
        GraphicsDevice thisDevice = getScreenDeviceAt(p);
        Rectangle result = thisDevice == null ? null : thisDevice.getDefaultConfiguration().getBounds();
        GraphicsDevice screen = getScreenDeviceAt(p);
        Insets insets = screen == null ? null : Toolkit.getDefaultToolkit().getScreenInsets(screen.getDefaultConfiguration());
        // we respect the insets
        result.x += insets.left;
        result.y += insets.top;
        result.width -= insets.left + insets.right;
        result.height -= insets.top + insets.bottom;
        return result;
    }

    /**
     * returns the graphics device, which belongs to a screen,
     * whose absolute bounds contain the given point, or the default screen device if there is none
     *
     * @param point a point, only to be contained in the returned graphics device's bounds
     * @return a graphics device in the local graphics environment matching the given point
     */
    private static GraphicsDevice getScreenDeviceAt(Point point) {
        GraphicsDevice matchedDevice = null;
        final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] devices = graphicsEnvironment.getScreenDevices();
        // Bounds are in virtual screen coordinates, and the first device in enumeration order that
        // contains the point wins.
        for (final GraphicsDevice curGD : devices) {
            final GraphicsConfiguration config = curGD.getDefaultConfiguration();
            final Rectangle bounds = config.getBounds();
            if (bounds.contains(point)) {
                matchedDevice = curGD;
                break;
            }
        }
        // Points outside every screen map to the default device, so the result is never null.
        if (matchedDevice == null) {
            matchedDevice = graphicsEnvironment.getDefaultScreenDevice();
        }

        return matchedDevice;
    }

    public static Box createCenteredRow(Component... comps) {
        int gap = 10;
        int alignment = 3;
        return buildRow(alignment, gap, comps);
    }

    public static Box createLeftAlignedRow(int gap, Component... comps) {
        int alignment = 2;
        return buildRow(alignment, gap, comps);
    }

    public static Box createLeftAlignedRowDefault(Component... comps) {
        int alignment = 2;
        int gap = 10;
        return buildRow(alignment, gap, comps);
    }

    public static Box createRightAlignedRow(int gap, Component... comps) {
        return buildRow(1, gap, comps);
    }

    public static Box createRightAlignedRowDefault(Component... comps) {
        return buildRow(1, 10, comps);
    }

    /**
     * Box along the given BoxLayout axis holding the components in order, without gaps.
     */
    public static Box createBox(int axis, Component... comps) {
        Box result = new Box(axis);
        for (Component comp : comps) {
            result.add(comp);
        }
        return result;
    }

    public static Box createHorizontalBox(Component... comps) {
        return createBox(BoxLayout.X_AXIS, comps);
    }

    public static Box createVerticalBox(Component... comps) {
        return createBox(BoxLayout.Y_AXIS, comps);
    }

    public static Box createAlignedRow(int alignment, Component... comps) {
        int gap = 10;
        return buildRow(alignment, gap, comps);
    }

    // alignment: 1 = rechtsbündig, 2 = linksbündig, 3 = zentriert
    private static Box buildRow(int alignment, int gap, Component... comps) {
        Box result = Box.createHorizontalBox();
        // Leading glue pushes the content right, and with trailing glue as well (3) it is
        // centered. Values other than 1 to 3 add no glue at all.
        if (alignment == 1 || alignment == 3) {
            result.add(Box.createHorizontalGlue());
        }

        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            result.add(comp);
            // Struts go only between components, never after the last one; a gap of 0 or less adds
            // none.
            if (i < comps.length - 1 && gap > 0) {
                result.add(Box.createHorizontalStrut(gap));
            }
        }

        if (alignment == 2 || alignment == 3) {
            result.add(Box.createHorizontalGlue());
        }
        return result;
    }

    public static Box createPaddedColumn() {
        Box result = Box.createVerticalBox();
        result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return result;
    }

    public static Box createColumn(Component... comps) {
        int gap = 10;
        float alignment = Component.LEFT_ALIGNMENT;
        Box result = Box.createVerticalBox();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (comp instanceof JComponent) {
                ((JComponent) comp).setAlignmentX(alignment);
            }
            result.add(comp);
            if (i < comps.length - 1) {
                result.add(Box.createVerticalStrut(10));
            }
        }
        return result;
    }

    public static synchronized HashMap getRenderingHints() {
        // The map is built once under the class lock and every caller gets the same instance.
        // Changing it changes the hints for all later painting.
        if (renderingHints == null) {
            renderingHints = new HashMap();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
            renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        }
        return renderingHints;
    }

    /**
     * enables anti aliasing on the target graphics object.
     *
     */
    public static void applyRenderingHints(Graphics g) {
        if (!(g instanceof Graphics2D)) {
            // aber nur, wenn wir echte 2D-Graphics erwischt haben ...
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        // setRenderingHints replaces all hints on g2, not only these four.
        g2.setRenderingHints(DialogUtils.getRenderingHints());
    }

    /**
     * places dialogs higher up on the screen.
     * to be used before centerOnOwner ...
     */
    public static void setPlacementWide() {
        DialogUtils.positionDivisor = 5;
        DialogUtils.positionOffset = 0.;
    }

    /**
     * places dialogs lower on the screen.
     * to be used before centerOnOwner ...
     */
    public static void setPlacementLowered() {
        DialogUtils.positionDivisor = 4;
        DialogUtils.positionOffset = 0.37;

    }

    /**
     * resets the placement to vertically centered.
     * to be used before centerOnOwner ...
     */
    public static void resetPlacement() {

        DialogUtils.positionDivisor = 2;
        DialogUtils.positionOffset = 0.;
    }

    ///////////////////////////
    // usual dialog "dropins"
    ///////////////////////////
    /**
     * shows an error dialog with the given message
     *
     */
    public static void showMessage(String msg) {

        JOptionPane.showMessageDialog(AppFrames.getMainFrame(), msg,
                Messages.getDefaultMessage("generic.er.title", new Object[0]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * composes, but does not add to a frame or dialog, a JEditorPane with HTML Text.The text can be changed at runtime
     * by using JEditorPane.setText(). CSS stylesheet (font, color, ...) does not need to be set explicitly any more.
     *
     * @param content a valid String containing correct HTML code
     * @return a editor pane, initialized with the given content
     */
    public static JEditorPane createHtmlPane(String content) {
        JEditorPane editor = new JEditorPane("text/html", content);
        Document doc = editor.getDocument();

        if (doc instanceof HTMLDocument) {
            HTMLDocument htmlDoc = (HTMLDocument) doc;
            StyleSheet style = htmlDoc.getStyleSheet();
            // The body rule uses the family and size of defaultFont, not of dialogFont.
            style.addRule("body {font-family: " + DialogUtils.defaultFont.getFamily() + "; font-size: " + DialogUtils.defaultFont.getSize() + ";}");
        }
        return editor;
    }

    /**
     * creates an info dialog with the given title and message, fits it to the screen and shows it.
     *
     * @param dialogName the dialog's title
     * @param msg        can be either html or plaintext
     * @param modal      whether the dialog is modal; modal dialogs are run via {@link ActionRunner}
     * @param parent     the owner frame
     * @return the Infodialog instance
     */
    public static InfoDialog openDialog(String dialogName, String msg, boolean modal, Frame parent) {
        InfoDialog infoDialog = new InfoDialog(msg, dialogName, parent, modal);
        // The dialog is clamped to the screen before it is shown.
        clampToScreen(infoDialog);

        {
            {
                if (!modal) {
                    infoDialog.setModal(false);
                    infoDialog.applyDefaultSize();
                }

                // Non-modal dialogs are shown directly and modal ones are handed to ActionRunner;
                // the same instance is returned in both cases.
                if (!modal) {
                    infoDialog.setVisible(true);
                } else {
                    ActionRunner.execute(infoDialog);
                }
            }
        }
        return infoDialog;
    }

    public static InfoDialog openSizedDialog(String dialogName, String msg, boolean modal, Frame parent, Dimension dialogSize) {
        InfoDialog infoDialog;


        infoDialog = new InfoDialog(msg, dialogName, parent, modal);
        if (!modal) {
            infoDialog.setModal(false);
            infoDialog.applyDefaultSize();
            infoDialog.setVisible(true);
        } else {
            // dialogSize applies only to modal dialogs; null falls back to the default size.
            if (dialogSize != null) {
                infoDialog.setPreferredSize(dialogSize);
            } else {
                infoDialog.applyDefaultSize();
            }
            ActionRunner.execute(infoDialog);
        }
        return infoDialog;
    }

    /**
     * computes the factor by which the candidate can be scaled, keeping its aspect ratio,
     * to fit into the target dimension.
     * <p/>
     * This can't ensure that the resulting dimension shall be smaller!
     *
     * @param candidate The dimension which has to be changed
     * @param target    The dimension into which this window shall be scaled.
     * @return the calculated scale
     */
    public static double getScaleToFit(Dimension candidate, Dimension target) {
        // Zero or negative sides are rejected before any division. A null candidate fails here
        // with a NullPointerException, whereas a null target gets the IllegalArgumentException
        // below.
        if (candidate.width <= 0 || candidate.height <= 0) {
            throw new IllegalArgumentException("Kandidat hat ung\u00fcltige werte:" + candidate);
        }

        if (target == null || target.width <= 0 || target.height <= 0) {
            throw new IllegalArgumentException("Zieldimension hat ung\u00fcltige werte:" + target);
        }

        // this will preserve the aspect ratio ..
        double variableScale1 = (double) target.height / (double) candidate.height;
        double deltaDim = variableScale1 * candidate.width;

        // Algebraically this is target.width / candidate.width, so variableScale2 is the
        // width-fitting scale and variableScale1 the height-fitting one. For example, candidate
        // 200x100 and target 400x400 give variableScale1 = 4 and variableScale2 = 2.
        double newWidth = target.width / deltaDim;
        double variableScale2 = variableScale1 * newWidth;

        // The width-fitting scale is kept only when the scaled height still fits. Candidate
        // 100x200 into 400x400 gives variableScale2 = 4 and a test height of 800, so
        // variableScale1 = 2 is returned. In effect the smaller scale wins, and it may be above 1.
        Dimension testDim = new Dimension((int) (variableScale2 * candidate.width), (int) (variableScale2 * candidate.height));
        if (testDim.height <= target.height) {
            return variableScale2;
        }

        return variableScale1;

    }

    /**
     * compares two sizes: 1 if the first one is higher or wider, -1 if it is lower or narrower, otherwise 0
     */
    private static int compareSize(Dimension dialog, Dimension screen) {
        // This returns 1 as soon as either side is larger, even if the other side is smaller:
        // 500x300 against 400x600 gives 1. Callers only test for a result above 0.
        if (dialog.height > screen.height) {
            return 1;
        }
        if (dialog.width > screen.width) {
            return 1;
        }
        if (dialog.height < screen.height) {
            return -1;
        }
        if (dialog.width < screen.width) {
            return -1;
        }
        return 0;
    }

    /**
     * shows the confirm dialog
     *
     * @return true, if the user responded with 'yes'
     */
    public static boolean askConfirm(String title, String message) {
        final int OPTION_YES = 0;

        // 0 equals JOptionPane.YES_OPTION; No, or closing the dialog (CLOSED_OPTION, -1), yields
        // false.
        if (OPTION_YES == JOptionPane.showConfirmDialog(AppFrames.getMainFrame(), message, title, JOptionPane.YES_NO_OPTION)) {
            return true;
        }

        return false;
    }

    /**
     * ensures that the text is displayed from the very beginning when the parent is scrollpane.
     *
     */
    public static void scrollToTop(JTextComponent target) {

        target.setCaretPosition(0);
        // The caret at 0 and an empty rectangle at 0/0 both bring the start of the text into view
        // of an enclosing viewport.
        target.scrollRectToVisible(new Rectangle());

    }

    ////////
    // HELP AND INFO BUTTONS
    ////////
    /**
     * creates a button that opens a popup with the given text on click.
     *
     * @param title    the popup's title and the button's tooltip
     * @param helpText the text to show
     * @param iconName on non-Mac systems, the icon with this name is used,
     *                 on Mac, there'll be a help-button chosen.
     * @return the new button, or null, if no text is given
     * @see #createActionButton(String, Describable, String)
     */
    public static JButton createHelpButton(String title, String helpText, String iconName) {
        // A null text yields no button, so callers must check for null before adding it.
        if (helpText == null) {
            return null;
        }

        return createActionButton(title, new HelpTextDescribable(helpText), iconName);

    }

    public static JButton createHelpButtonForTopic(String title, String helpText) {
        return createHelpButton(title, helpText, "hilfe.png");
    }

    /**
     * creates a button, that opens a popup on click.
     *
     * @param title  the popup dialog's title and the button's tooltip
     * @param text   describable object holding the text
     * @param icoRes icon's filename
     * @return the new button, or null, if no text is given
     * @see #createHelpButton(String, String, String)
     */
    public static JButton createActionButton(String title, Describable text, String icoRes) {
        if (text == null) {
            return null;
        }
        JButton bt;
        if (AppPaths.isMac()) { // macs have a specific kind of help button
            bt = new JButton();
            // The Aqua look and feel reads this client property to draw its help button; icoRes is
            // not used on Mac.
            bt.putClientProperty("JButton.buttonType", "help");
        } else {
            ImageIcon ico = IconLoader.loadIcon(icoRes);
            bt = new JButton(ico);
            // The button is 2 px wider and 4 px taller than the icon and fixed to that size, e.g.
            // 18x20 for a 16x16 icon.
            Dimension d = new Dimension(ico.getIconWidth() + 2, ico.getIconHeight() + 4);
            bt.setPreferredSize(d);
            bt.setMaximumSize(d);
            bt.setMinimumSize(d);
        }
        bt.addActionListener(createButtonListener(title, text, bt));
        bt.setToolTipText(title);
        return bt;
    }

    /**
     * Like {@link #createActionButton(String, Describable, String)}, with the icon itself given.
     *
     * @return the new button, or null, if no text is given
     */
    public static JButton createHelpButton(String title, Describable text, ImageIcon icon) {
        if (text == null) {
            return null;
        }
        JButton bt;
        if (AppPaths.isMac() || icon == null) {
            bt = new JButton();
            bt.putClientProperty("JButton.buttonType", "help");
        } else {
            bt = new JButton(icon);
            Dimension d = new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 4);
            bt.setPreferredSize(d);
            bt.setMaximumSize(d);
            bt.setMinimumSize(d);
        }
        bt.addActionListener(createButtonListener(title, text, bt));
        bt.setToolTipText(title);
        return bt;
    }

    /**
     * creates a new instance of {@link DialogOpenListener}, which opens the popup for the given text.
     *
     * @param title   The dialog's title
     * @param objText the text source
     * @param owner   the component the popup belongs to
     */
    private static ActionListener createButtonListener(String title,
                                                       Describable objText, Component owner) {

        return new DialogOpenListener(objText, owner, title);

    }

    ////////////
    //// HELPER UTILITIES DIALOGS
    ////////////
    /**
     * creates an info dialog with the given title and message and shows it.
     *
     * @param dialogName the dialog's title
     * @param msg        can be either html or plaintext
     * @param modal      whether the dialog is modal; modal dialogs are run via {@link ActionRunner}
     * @param parent     the owner dialog
     * @return the Infodialog instance
     */
    public static InfoDialog openChildDialog(String dialogName, String msg, boolean modal, Dialog parent) {
        InfoDialog infoDialog = new InfoDialog(msg, dialogName, parent, modal);
        if (!modal) {
            infoDialog.setModal(false);
            infoDialog.applyDefaultSize();
            infoDialog.setVisible(true);
        } else {
            ActionRunner.execute(infoDialog);
        }
        return infoDialog;
    }

    /** The same for a dialog over a frame. */
    public static InfoDialog openChildDialog(String dialogName, String msg, boolean modal, Frame parent) {
        InfoDialog infoDialog = new InfoDialog(msg, dialogName, parent, modal);
        if (!modal) {
            infoDialog.setModal(false);
            infoDialog.applyDefaultSize();
            infoDialog.setVisible(true);
        } else {
            ActionRunner.execute(infoDialog);
        }
        return infoDialog;
    }

    public static InfoDialog openChildSizedDialog(String dialogName, String msg, boolean modal, Dialog parent, Dimension dialogSize) {
        InfoDialog infoDialog;


        infoDialog = new InfoDialog(msg, dialogName, parent, modal);
        if (!modal) {
            infoDialog.setModal(false);
            infoDialog.applyDefaultSize();
            infoDialog.setVisible(true);
        } else {
            if (dialogSize != null) {
                infoDialog.setPreferredSize(dialogSize);
            } else {
                infoDialog.applyDefaultSize();
            }
            ActionRunner.execute(infoDialog);
        }
        return infoDialog;
    }

    /**
     * Erzeugt einen Hex-String der übergebenen Farbe. Es wird
     * _kein_ führendes 0x oder # eingefügt.
     * @param color Farbe
     * @return String mit den Hexadezimalwert der Farbe.
     */
    public static String toHexString(Color color) {
        // Alpha is dropped and each channel gives two lowercase digits, e.g. Color(255, 0, 16)
        // gives "ff0010".
        return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    public static JScrollPane createScrollPane() {
        return createScrollPaneFor(null);
    }

    public static JScrollPane createScrollPaneFor(Component c) {
        return createScrollPaneWithSpeed(c, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * convenience method: the standard scroll pane has an initial scroll speed, which is too small.
     * This will create a Jscrollpane with larger scrollspeed and the given scroll bar policies.
     */
    public static JScrollPane createSizedScrollPane(int verticalPolicy, int horizontalPolicy) {
        return createScrollPaneWithSpeed(null, verticalPolicy, horizontalPolicy);
    }

    /**
     * convenience method: the standard scroll pane has an initial scroll speed, which is too small.
     * This will create a Jscrollpane with larger scrollspeed and the given scroll bar policies.
     */
    public static JScrollPane createScrollPaneWithSpeed(Component view, int verticalPolicy, int horizontalPolicy) {

        JScrollPane scrollPane = new JScrollPane(view, verticalPolicy, horizontalPolicy);
        // Only the vertical bar gets faster: 10 px per unit step and 100 px per block. The view
        // may be null and set later.
        scrollPane.getVerticalScrollBar().setBlockIncrement(100);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        return scrollPane;
    }

    public static JLabel addLabel(JPanel parent, String text) {
        return addAlignedLabel(parent, text, false);
    }

    /**
     * Puts a label with bold text on top of another component. If the label is centered or left-aligned
     * depends on the params alignToMiddle
     */
    public static JLabel addAlignedLabel(JPanel parent, String text, boolean alignToMiddle) {
        return addLabelWithFont(parent, text, alignToMiddle, boldFont);
    }

    /**
     * Puts a label with the given font, centered or left-aligned, on top of another component.
     */
    public static JLabel addLabelWithFont(JPanel parent, String text, boolean centered, Font underlyingFont) {
        JLabel result = createLabel(text, underlyingFont);
        // The parent must use MigLayout, since the constraint is a MigLayout CC. newline, spanX
        // and wrap give the label its own full-width row, with an unrelated gap above.
        parent.add(result, new CC().gapTop("unrel").alignX(centered ? "center" : "left").spanX().newline().wrap());
        return result;
    }

    /**
     * Puts a label with centered normal text on top of another component.
     */
    public static JLabel addCenteredLabel(JPanel parent, String text, boolean isBold) {
        JLabel result = createLabel(text, defaultFont);
        parent.add(result, new CC().gapTop("unrel").alignX("center").spanX().newline().wrap());
        return result;
    }

    private static JLabel createLabel(String text, Font underlyingFont) {
        JLabel result = new JLabel(text);
        result.setFont(underlyingFont);
        return result;
    }

    public static List addLabelWithButton(JPanel parentContainer, String labelText, JButton mainButton) {
        JLabel label = createLabel(labelText, boldFont);
        // split(2) shares one cell between label and button, and wrap after the button ends the
        // row. The returned list holds the label, then the button, and has a fixed size.
        parentContainer.add(label, new CC().spanX().growY(0f).gapTop("unrel").split(2));
        parentContainer.add(mainButton, new CC().tag("right").gapTop("unrel").wrap());

        return Arrays.asList(new JComponent[]
                {
                    label, mainButton
                });

    }

    /**
     * changes a given size, so it's not bigger than the screen size.
     */
    public static Dimension getScreenBoundedSize(int width, int height) {
        // This uses the full size of the default screen, without insets or other monitors.
        Dimension toolkitDim = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(Math.min(width, toolkitDim.width),
                Math.min(height, toolkitDim.height));

    }

    /**
     * sets up a {@link Document} to check its edits against a pattern for whole or decimal numbers.
     */
    public static Document restrictNumericInput(Document document, boolean allowFraction) {

        Pattern inputPattern;
        String fyi;

        if (!allowFraction) {
            // This also matches the empty string, so the field can be cleared.
            inputPattern = Pattern.compile("[0-9]*");
            fyi = "In dieses Feld d\u00fcrfen nur Ganzzahlen eingegeben werden.";
        } else {
            // A digit string with at most one comma or dot, in any position, matches. "12",
            // "12,5", ",5", "12." and the empty string match; "1,2,3" and a minus sign do not.
            inputPattern = Pattern.compile("^(?:[0-9]*|(?:[,\\.][0-9]*)|(?:[0-9]*[,\\.](?:[0-9]*)?))$");
            fyi = "In dieses Feld d\u00fcrfen nur Dezimalzahlen eingegeben werden.";
        }
        // The pattern and the German hint text go to DocumentPatternValidator, which listens for
        // undoable edits. The same document is returned, so the call can be chained.
        document.addUndoableEditListener(new DocumentPatternValidator(document, inputPattern, fyi));
        return document;
    }

    /**
     * Adds a key listener to an entire component tree, i.e. to the given component
     * and all components contained in it.
     *
     */
    public static void addKeyListener2(Component container, KeyListener k) {
        List input = new ArrayList();
        input.add(container);
        addKeyListenerTree(input, k);
    }

    private static void addKeyListenerTree(List siblings, KeyListener k) {
        List children = new ArrayList();

        // The walk is breadth-first: each call handles one depth level and collects the next, so
        // recursion depth equals tree depth. Components added to the tree later get no listener.
        // Calling this twice registers the listener twice, because AWT listener lists keep
        // duplicates.
        for (Iterator iterator = siblings.iterator(); iterator.hasNext();) {
            Component comp = (Component) iterator.next();
            comp.addKeyListener(k);
            if (comp instanceof Container) {
                Collection c = Arrays.asList(((Container) comp).getComponents());
                children.addAll(c);
            }
        }

        if (!children.isEmpty()) {
            addKeyListenerTree(children, k);
        }
    }

    /**
     * shows an error message; long or HTML messages are shown in an info dialog
     */
    public static void showError(String title, String msg) {
        // A message that Stuff.isEmpty reports as empty is replaced by a fixed German text, and a
        // null title gets the generic error title.
        if (Stuff.isEmpty(msg, true)) {
            msg = "Unbekannter Fehler";
        }
        if (title == null) {
            title = Messages.getDefaultMessage("generic.er.title", new Object[0]);
        }

        // Plain texts up to 120 characters go to a JOptionPane. A 121-character text, or any text
        // starting with "<html>", opens a modal InfoDialog instead.
        if (!msg.startsWith("<html>") && msg.length() <= 120) {
            JOptionPane.showMessageDialog(AppFrames.getMainFrame(), msg, title,
                    JOptionPane.ERROR_MESSAGE);
        } else {
            DialogUtils.openDialog(title, msg, true, AppFrames.getMainFrame());
        }
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean busy) {
        DialogUtils.busy = busy;
    }

    public static void addFocusListenerToSpinner(JSpinner spinner, FocusListener listener) {
        JComponent comp = spinner.getEditor();
        if (comp != null) {
            List textFields = findTextComponents(spinner, JTextComponent.class);
            if (textFields != null && !textFields.isEmpty()) {
                // The whole spinner is searched depth-first, and only the first text component
                // found gets the listener.
                JTextComponent textField = (JTextComponent) textFields.get(0);
                textField.addFocusListener(listener);
            }
        }
    }

    /**
     * Return a list of child components of the specified class.
     */
    private static List findTextComponents(JComponent container, Class clazz) {
        List ret = new ArrayList(5);
        Component[] comps = container.getComponents();
        for (Component comp : comps) {
            // A matching component is collected and not searched further; only JComponent children
            // are descended into. The result is unmodifiable.
            if (clazz.isInstance(comp)) {
                ret.add(comp);
            } else if (comp instanceof JComponent) {
                ret.addAll(findTextComponents((JComponent) comp, clazz));
            }
        }
        return (Collections.unmodifiableList(ret));
    }

    /**
     * Ensures that given dialog is positioned next to a parent dialog if it is a subcomponent of a
     * dialog and these overlay.
     *
     * @param comp   A component of that part of the layout tree that might be assigned a position related
     *               to an ancestor.
     * @param dialog The dialog to be positioned.
     */
    public static void placeNextToParentDialog(Component comp, Dialog dialog) {

        Container ancestor = comp.getParent();
        // The walk stops at the first Dialog or Frame. A Frame ancestor ends it without moving
        // anything, as does a component that is in no window.
        while (ancestor != null && !(ancestor instanceof Dialog) && !(ancestor instanceof Frame)) {

            if (ancestor.getParent() != null) {
                ancestor = ancestor.getParent();
            } else {
                break;
            }
        }

        // without ancestor, no location may be calculated
        if (ancestor != null && ancestor instanceof Dialog) {
            Dialog parent = (Dialog) ancestor;
            Rectangle dialogRectangle = getDialogBounds(dialog);
            Rectangle parentRectangle = getDialogBounds(parent);

            // Both the horizontal and the vertical ranges must overlap to trigger the move.
            if (dialogRectangle.intersects(parentRectangle)) {
                // only if the dialogs are placed overlapping, this rearrangement has to be made
                int calculatedX = parentRectangle.x - dialogRectangle.width - 10;
                // The left side is preferred, with a 10 px gap. A parent at x = 500 and a 300-wide
                // dialog give x = 190.
                if (calculatedX < 0) {
                    // no room to the left of the parent dialog
                    final int offset = 10;
                    // 10 px to the right of the parent dialog
                    calculatedX = (int) parentRectangle.getMaxX() + offset;
                    // but do not place it off any screen ...
                    int maxCalculatedX = (int) getTargetScreenBounds(parent).getMaxX() - dialogRectangle.width;
                    // Take a parent at x = 200 that is 400 wide and a dialog 300 wide. The left
                    // side would give -110, so x = 610, capped at the screen's right edge minus
                    // 300.
                    calculatedX = Math.min(calculatedX, maxCalculatedX);
                }
                // get rid of any suspicious negative coordinates.
                Point nPos = new Point(Math.max(0, calculatedX), Math.max(0, dialogRectangle.y));
                // finally, we set the dialog's location
                dialog.setLocation(nPos);
            }
        }
    }

    private static Rectangle getDialogBounds(Dialog parent) {
        // For top-level windows getLocation is in screen coordinates, so both rectangles can be
        // compared directly.
        Point loc = parent.getLocation();
        return new Rectangle(loc.x, loc.y, parent.getWidth(), parent.getHeight());
    }
}
