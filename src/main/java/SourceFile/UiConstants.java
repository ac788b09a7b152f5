/*
 * Shared Swing look constants: message-based button texts, sizes, fonts, colors, keystrokes and
 * cursors, all set during class initialization in declaration order. Message lookups happen once,
 * when the class loads. The closing static block runs last and fills MAIN_WINDOW_SIZE from the
 * size fields above it, or from the screen when a display is present.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Palette of common gui constants: button texts, sizes, fonts, colors,
 * keystrokes and cursors.
 */
public final class UiConstants {
    static {
        // The text of the "new" button is looked up, but not kept.
        Messages.getDefaultMessage("guiconstants.bt.new");
    }

    /**
     * The button text is fetched once at class initialization and kept as a constant string.
     */
    public static final String EDIT_BUTTON_TEXT =
            Messages.getDefaultMessage("guiconstants.bt.edit");
    public static final String VIEW_BUTTON_TEXT =
            Messages.getDefaultMessage("guiconstants.bt.view");
	/**
	 * Not final, so the title can be reassigned at runtime.
	 */
	public static String APP_TITLE =
			"Unizensus-Verwaltung"; //$NON-NLS-1$
    public static final Dimension SMALL_BUTTON_SIZE =
            new Dimension(50, 20);
    public static final Dimension WIDE_PANEL_SIZE =
            new Dimension(500, 200);
    public static final Dimension SHORT_ROW_SIZE = new Dimension(300, 40);

    /**
     * Null until the static block at the end of the class runs; readers during class
     * initialization see null.
     */
    public static Dimension MAIN_WINDOW_SIZE;

    /**
     * 32767 in both directions, the largest value a short holds.
     */
    public static final Dimension MAX_SIZE = new Dimension(
            Short.MAX_VALUE, Short.MAX_VALUE);
    public static final Dimension SQUARE_DIALOG_SIZE =
            new Dimension(600, 600);
	
    public static final Dimension MEDIUM_DIALOG_SIZE =
            new Dimension(500, 400);
    public static final Dimension COMPACT_DIALOG_SIZE =
            new Dimension(500, 280);
    public static final Dimension LARGE_DIALOG_SIZE =
            new Dimension(800, 500);
    public static final Dimension XLARGE_DIALOG_SIZE =
            new Dimension(900, 600);

    public static final Dimension SMALL_DIALOG_SIZE =
            new Dimension(480, 320);
    public static final Dimension TINY_DIALOG_SIZE =
            new Dimension(300, 250);
    /**
     * Every font here uses the SansSerif logical font, which Java maps to a platform font.
     */
    public final static Font SMALL_FONT =
            new Font("SansSerif", Font.PLAIN, 7);

    public final static Font CAPTION_FONT =
            new Font("SansSerif", Font.PLAIN, 9);
    public final static Font BOLD_CAPTION_FONT =
            new Font("SansSerif", Font.BOLD, 9);


    /**
     * LABEL below is this same Font instance.
     */
    public final static Font TEXT_FONT =
            new Font("SansSerif", Font.PLAIN, 10);
    /** Font of plain labels (the text font). */
    public final static Font LABEL = TEXT_FONT;
    public final static Font BOLD_TEXT_FONT =
            new Font("SansSerif", Font.BOLD, 10);
    public final static Font BOLD_HEADING_FONT =
            new Font("SansSerif", Font.BOLD, 13);
    public final static Font LARGE_FONT =
            new Font("SansSerif", Font.PLAIN, 12);
    public final static Font BOLD_LARGE_FONT =
            new Font("SansSerif", Font.BOLD, 12);
    public final static Font BOLD_ITALIC_TEXT_FONT =
            new Font("SansSerif", Font.BOLD | Font.ITALIC, 12);
    public final static Font ITALIC_TEXT_FONT =
            new Font("SansSerif", Font.ITALIC, 12);

	public final static Font TITLE_FONT =
			new Font("SansSerif", Font.BOLD, 18);
    public final static Font LARGE_TITLE_FONT =
            new Font("SansSerif", Font.PLAIN, 18);
	public final static Font HEADING_FONT =
			new Font("SansSerif", Font.BOLD, 14);
    /**
     * Unlike the neighboring fonts, this field is not final and can be replaced.
     */
    public static Font BOLD_ITALIC_HEADING_FONT =
            new Font("SansSerif", Font.BOLD | Font.ITALIC, 16);
	

    /**
     * Default font. Currently "SansSerif", 12 points.
     */
    public final static Font DEFAULT_FONT =
            new Font("SansSerif", Font.PLAIN, 12);
    /** Default italic font. */
    public final static Font OBLIQUE_FONT =
            new Font("SansSerif", Font.ITALIC, 12);
    /** Standard text color. */
    public static final Color TEXT_COLOR =
            Color.BLACK;
    /** Color for links. */
    public static final Color LINK_COLOR =
            new Color(27, 124, 233);
    /**
     * Alpha 200 of 255 makes the error color partly transparent.
     */
    public static final Color ERROR_COLOR =
            new Color(255, 0, 0, 200);
    public static final Color DISABLED_COLOR =
            new Color(157, 155, 155, 255);
    public static final Color HIGHLIGHT_COLOR =
            new Color(255, 148, 71, 255);
	/**
	 * Must stay declared above ACCENT_COLOR, because a static initializer may not read a field
	 * declared later.
	 */
	private static Color BLUE_ACCENT_COLOR =
			new Color(102, 180, 230, 255);
	public static final Color SELECTION_COLOR =
			new Color(166, 211, 241, 255);
    public static final Color LIGHT_SELECTION_COLOR =
            new Color(200, 234, 245, 255);

    /**
     * Aliases SELECTION_COLOR, so both name the same Color object.
     */
    public static final Color TABLE_SELECTION_COLOR =
            SELECTION_COLOR;
	public static final Color PANEL_BACKGROUND_COLOR =
			new Color(241, 241, 242, 255);
	/**
	 * Alpha 200 makes this color partly transparent as well.
	 */
	public static final Color PLACEHOLDER_COLOR =
			new Color(100, 100, 100, 200);
	public static final Color DARK_TEXT_COLOR =
			new Color(20, 20, 20);
	public static final Color ACCENT_COLOR =
			BLUE_ACCENT_COLOR;
    public static final Color CERULEAN_COLOR =
            new Color(0, 173, 220, 255);
	public static final Color WARNING_COLOR =
			new Color(0xFF, 0xDF, 0x77);
    public static final Color BLUE_COLOR =
            new Color(0, 125, 201, 255);
    public static final Color BACKGROUND_COLOR =
            Color.WHITE;
    /**
     * Derived from the platform's SystemColor.control at class load, so it differs between
     * systems.
     */
    public static final Color CONTROL_LIGHT_COLOR =
            SystemColor.control.brighter();
    public static final Color DARK_BLUE_COLOR = new Color(0, 69, 124);
    public static final Color MEDIUM_BLUE_COLOR = new Color(0, 143, 211);
    public static final Color LIGHT_GREY_COLOR = new Color(216, 216, 216);
    /**
     * HEADER_COLOR, HEADER_TEXT_COLOR and BORDER_COLOR alias colors above; ThemeProvider's header
     * defaults return the first two.
     */
    public static final Color HEADER_COLOR = MEDIUM_BLUE_COLOR;
    public static final Color HEADER_TEXT_COLOR = DARK_BLUE_COLOR;
    public static final Color BORDER_COLOR = LIGHT_GREY_COLOR;
    public static final Color DEEP_ORANGE_COLOR = new Color(255, 102, 0);
    public static final Color GREEN_COLOR = new Color(118, 175, 3);
    public static final Color BRIGHT_BLUE_COLOR = new Color(0, 130, 214);
    public static final Color PURPLE_COLOR = new Color(153, 51, 204, 255);
    /** Link colour of the themes. */
    public static final Color PALE_BLUE_COLOR = new Color(97, 193, 255);
    /** Background of an icon panel under the mouse. */
    public static final Color ROLLOVER_COLOR = new Color(230, 242, 252);
    public static final Color DARK_GREY_COLOR = new Color(102, 102, 102);
    /**
     * Same RGB values as BRIGHT_BLUE_COLOR, with alpha given explicitly.
     */
    public static final Color ACTIVE_BLUE_COLOR = new Color(0, 130, 214, 255);
    /**
     * RGBA version of white.
     */
    public static final Color OPAQUE_WHITE_COLOR =
            new Color(255, 255, 255, 255);
    /**
     * Opaque pale blue color.
     */
    public static final Color PANEL_WHITE_COLOR =
            new Color(198, 227, 246, 255);
    /**
     * Same values as OPAQUE_WHITE_COLOR but a separate instance, so compare with equals, not ==.
     */
    public static final Color PURE_WHITE_COLOR =
            new Color(255, 255, 255, 255);
    public static final Color SOFT_BLUE_COLOR =
            new Color(217, 238, 248);

    /**
     * The false argument makes the keystroke fire on key press, not release; modifiers are 0, so
     * no Shift or Ctrl.
     */
    public static KeyStroke ESCAPE_KEYSTROKE =
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    public static KeyStroke ENTER_KEYSTROKE =
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
	
	/**
	 * Not final; LinkLabelMouseListener switches between this and DEFAULT_CURSOR on hover.
	 */
	public static Cursor HAND_CURSOR =
            new Cursor(Cursor.HAND_CURSOR);
	public static Cursor DEFAULT_CURSOR =
            new Cursor(Cursor.DEFAULT_CURSOR);

    static {
        // This block must stay after the size fields it reads; headless runs get 500 by (400 +
        // 200), that is 500 by 600, without querying a screen.
        if (GraphicsEnvironment.isHeadless()) {
            MAIN_WINDOW_SIZE = new Dimension(WIDE_PANEL_SIZE.width,
                    MEDIUM_DIALOG_SIZE.height + WIDE_PANEL_SIZE.height);
        } else {
            // With a display, DialogUtils.getScreenBoundedSize derives the size from the requested
            // 990 by 710.
            MAIN_WINDOW_SIZE = DialogUtils.getScreenBoundedSize(990, 710);
        }
    }
}
