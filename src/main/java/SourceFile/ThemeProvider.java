package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.jetbrains.annotations.NonNls;

/**
 * Theme provider is a loose assembly of icons, images and colors to be used
 * throughout the gui.
 */
public interface ThemeProvider {
    /**
     * Returns the program's "emblem" image.
     */
    public ImageIcon getAppIcon();

    /**
     * Returns the program's "emblem" image for windows.
     */
    public ImageIcon getWindowIcon();

    /**
     * Standard button size.
     */
    public Dimension getButtonSize();

    /**
     * Background color for this theme; implementations decide the value.
     */
    public Color getBackgroundColor();

    /**
     * Foreground color paired with getBackgroundColor.
     */
    public Color getForegroundColor();

    /** Standard border color. */
    public Color getBorderColor();

    /**
	 * Provides the title.
	 * 
	 * @return the title
	 */
	public @NonNls String getTitle();

	/**
	 * Provides the subtitle.
	 * 
	 * @return the subtitle.
	 */
	public @NonNls String getSubtitle();

	/**
	 * Colored icons.
	 * @param type
	 *            the type
	 * @return the icon
	 */
	public ImageIcon getIconFor(QuestionType3 type);

    /**
     * Icon for toolbar use; no argument, so it is the same for every caller.
     */
    public ImageIcon getToolbarIcon();

    /**
     * The icon depends on the BlockType value passed in.
     */
    public ImageIcon getStatusIcon(BlockType type);

	/**
	 * Single header icon with no type argument, unlike getIconFor and getStatusIcon.
	 */
	public ImageIcon getHeaderIcon();

	/**
	 * Provides the help icon.
	 * 
	 * @return the help icon
	 */
	public ImageIcon getHelpIcon();

	/**
	 * Provides the warning icon.
	 * 
	 * @return the warning icon
	 */
	public ImageIcon getWarningIcon();

	/**
	 * Creates a help button.
	 * 
	 * @return the help button
	 */
	public JButton createHelpButton();

	/**
	 * @return the color of a selected field
	 */
	public Color getSelectionColor();

	/**
	 * @return the language code
	 */
	public String getLanguageCode();

	/**
	 * The error icon.
	 * 
	 * @return the icon
	 */
	public Icon getErrorIcon();

	/**
	 * The information icon.
	 * 
	 * @return the icon
	 */
	public ImageIcon getInfoIcon();

	/**
	 * The close icon.
	 * 
	 * @return the icon
	 */
	public Icon getCloseIcon();

	/**
	 * Color to use for hyperlinks.
	 * 
	 * @return the link color
	 */
	public Color getLinkColor();

	/**
	 * Disabled, highlight and grid colors are supplied per theme, separate from the fixed values
	 * in UiConstants.
	 */
	public Color getDisabledColor();

	public Color getHighlightColor();

	public Color getGridColor();

    /**
     * Plain Image, not an ImageIcon like the other icon getters.
     */
    public Image getImage();

	public Color getAccentColor();

    /**
     * Shadow color supplied by the theme.
     */
    public Color getShadowColor();

    default Color getBackground() {
        return getBackgroundColor();
    }

    default Color getPanelColor() {
        return getBackgroundColor();
    }

    default Color getPanelBackground() {
        return getBackgroundColor();
    }

    default Color getPageBackground() {
        return getBackgroundColor();
    }

    /**
     * Background image of page headers; the theme's image.
     */
    default Image getHeaderImage() {
        return getImage();
    }

    default Color getHeaderBackground() {
        return UiConstants.HEADER_COLOR;
    }

    default Color getHeaderColor() {
        return UiConstants.HEADER_COLOR;
    }

    default Color getHeaderForeground() {
        return UiConstants.HEADER_TEXT_COLOR;
    }

    default ImageIcon getLogoIcon() {
        return getAppIcon();
    }

    /**
     * Image resource of the help buttons.
     */
    default @NonNls String getHelpIconResource() {
        return "hilfe.png";
    }

    default Color getTitleBackground() {
        return getHeaderBackground();
    }

    default Color getTitleForeground() {
        return getHeaderForeground();
    }

    default Color getSectionBackground() {
        return getBackgroundColor();
    }

    default Color getNavigationColor() {
        return getBackgroundColor();
    }

    /**
     * Size of the main window's content area; 1024x768 until the window size is known.
     */
    default Dimension getContentSize() {
        return UiConstants.MAIN_WINDOW_SIZE != null ? UiConstants.MAIN_WINDOW_SIZE : new Dimension(1024, 768);
    }

    default ImageIcon getIcon() {
        return getAppIcon();
    }

    /** Icon of question blocks, shown in toolbars. */
    default ImageIcon getQuestionBlockIcon() {
        return getToolbarIcon();
    }

    /** Icon of catalogs, shown in headers. */
    default ImageIcon getCatalogIcon() {
        return getHeaderIcon();
    }

    /** Icon of the keyboard input panels (the correction keyboard of the review). */
    default ImageIcon getPanelIcon() {
        return IconLoader.loadIcon("icon_keyboard.png");
    }

    /** Icon of the large labelled buttons. */
    default ImageIcon getButtonIcon() {
        return getToolbarIcon();
    }

    /** The header button that leads back to the projects overview. */
    default JButton createProjectsButton() {
        JButton button = new JButton(IconLoader.loadIcon("back_main_normal.png"));
        button.setRolloverIcon(IconLoader.loadIcon("back_main_rollover.png"));
        button.setPressedIcon(IconLoader.loadIcon("back_main_clicked.png"));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        return button;
    }
}
