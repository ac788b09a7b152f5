/*
 * Implements ThemeProvider with fixed colours and with icons and images loaded by resource name
 * through IconLoader. Some answers depend on QuestorApp.chooseDatabaseFile(), which is read again
 * on each call. Question-type icons are loaded once into a lazily filled Hashtable, while most
 * other icons, including the status icons chosen by a switch over BlockType, are loaded anew on
 * every call.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Theme provider
 */
public final class QuestorSkin implements ThemeProvider {

	/** the accent color used on this app */
	private static Color accentColor = new Color(0, 130, 214);

	/**
	 * @see ThemeProvider#getAppIcon()
	 */
	@Override
	public final ImageIcon getAppIcon() {
		if(QuestorApp.chooseDatabaseFile()) {
			return IconLoader.loadIcon("questorpro-icon.png");
		} else {
			return IconLoader.loadIcon("questorpro-icon.png");
		}
	}

	/**
	 * @see ThemeProvider#getBackgroundColor()
	 */
	@Override
	public final Color getBackgroundColor() {
		// A new Color instance is built on every call. The same RGB values are also returned by
		// getForegroundColor.
		return new Color(230, 235, 230);
	}

	/**
	 * @see ThemeProvider#getWindowIcon()
	 */
	@Override
	public final ImageIcon getWindowIcon() {
		// Not cached: the flag is checked each time, so the icon follows the flag's current value.
		if(QuestorApp.chooseDatabaseFile()) {
			return IconLoader.loadIcon("questor-papier.png");
		} else {
			return IconLoader.loadIcon("questorpro.png");
		}
	}

	/**
	 * @see ThemeProvider#getWarningIcon()
	 */
	@Override
	public final ImageIcon getWarningIcon() {
		return IconLoader.loadIcon("questorpro-execute.png");
	}

	/**
	 * @see ThemeProvider#getBorderColor()
	 */
	@Override
	public final Color getBorderColor() {
		return null;
	}

	/**
	 * @see ThemeProvider#getSelectionColor()
	 */
	@Override
	public final Color getSelectionColor() {
		// Returns the shared static instance with RGB (0, 130, 214). getShadowColor returns a new
		// Color with the same values, while getAccentColor returns a different colour.
		return accentColor;
	}

	/**
	 * @see ThemeProvider#createHelpButton()
	 */
	@Override
	public final JButton createHelpButton() {
		// Each call creates a new BackButton with the key "back_main".
		return new BackButton("back_main");
	}

	/**
	 * @see ThemeProvider#getLanguageCode()
	 */
	@Override
	public final String getLanguageCode() {
		return "Demoversion";
	}

	/**
	 * @see ThemeProvider#getButtonSize()
	 */
	@Override
	public final Dimension getButtonSize() {
		return UiConstants.MAIN_WINDOW_SIZE;
	}

	/**
	 * @see ThemeProvider#getTitle()
	 */
	@Override
	public final String getTitle() {
		return "questorpro_hilfe.png";
	}

	/**
	 * @see ThemeProvider#getSubtitle()
	 */
	@Override
	public final String getSubtitle() {
		return "tb_help.png";
	}

	/**
	 * @see ThemeProvider#getForegroundColor()
	 */
	@Override
	public final Color getForegroundColor() {
		// Delegates to getBackgroundColor, so both colours are (230, 235, 230), and changing one
		// changes the other.
		return getBackgroundColor();
	}

	/**
	 * Raw table keyed by QuestionType3 constants and holding ImageIcon values. It is null until
	 * the first getIconFor call.
	 */
	private Hashtable iconCache;

	/**
	 * @see ThemeProvider#getIconFor(QuestionType3)
	 */
	@Override
	public final ImageIcon getIconFor(QuestionType3 type) {
		// Filled once on the first call. Later calls return the same ImageIcon objects without
		// loading again.
		if(iconCache == null) {
			iconCache = new Hashtable();
			iconCache.put(QuestionType3.FREETEXT, IconLoader.loadIcon("fragetyp_text_private.png"));
			iconCache.put(QuestionType3.IMAGE, IconLoader.loadIcon("fragetyp_image.png"));
			iconCache.put(QuestionType3.MCHOICE, IconLoader.loadIcon("fragetyp_multiple_choice.png"));
			iconCache.put(QuestionType3.NUMBER, IconLoader.loadIcon("fragetyp_number.png"));
			iconCache.put(QuestionType3.SCALED, IconLoader.loadIcon("fragetyp_scaled.png"));
			iconCache.put(QuestionType3.EXPLANATION, IconLoader.loadIcon("fragetyp_explanation.png"));
			iconCache.put(QuestionType3.SUB_HEADING, IconLoader.loadIcon("fragetyp_heading.png"));
		}
		// A type outside the seven stored keys is not in the table and yields null.
		return (ImageIcon) iconCache.get(type);
	}

	/**
	 * @see ThemeProvider#getToolbarIcon()
	 */
	@Override
	public final ImageIcon getToolbarIcon() {
		return IconLoader.loadIcon("fragetyp_questionblock.png");
	}

	/**
	 * @see ThemeProvider#getStatusIcon(BlockType)
	 */
	@Override
	public final ImageIcon getStatusIcon(BlockType type) {
		final String i;
		// Switching on a null type throws NullPointerException. A constant not listed here leaves
		// the name null, and that null is passed to IconLoader.loadIcon unchanged.
		switch(type) {
			case FREETEXT:
				i = "tb_new_freetext.png";
				break;
			case INDICATOR:
				i = "tb_new_indicator.png";
				break;
			case MCHOICE:
				i = "tb_new_mc.png";
				break;
			case NUMBER:
				i = "tb_new_number.png";
				break;
			case SCALED:
				i = "tb_new_scaled.png";
				break;
			case EXPLANATION:
				i = "tb_new_explanation.png";
				break;
			case IMAGE:
				i = "tb_new_image.png";
				break;
			case PERSON_CODE:
				i = "tb_new_personcode.png";
				break;
			case QUESTION_BLOCK:
				i = "tb_new_questionblock.png";
				break;
			case QUESTION_CATALOG:
				i = "tb_new_catalog.png";
				break;
			case SUB_HEADING:
				i = "tb_new_heading.png";
				break;
			default:
				i = null;
				break;
		}
		// Unlike getIconFor, the icon is loaded again on every call.
		return IconLoader.loadIcon(i);
	}

	/**
	 * @see ThemeProvider#getHeaderIcon()
	 */
	@Override
	public final ImageIcon getHeaderIcon() {
		return IconLoader.loadIcon("tb_import_catalog.png");
	}

	/**
	 * @see ThemeProvider#getHelpIcon()
	 */
	@Override
	public final ImageIcon getHelpIcon() {
		return IconLoader.loadIcon("tb_export_catalog.png");
	}

	/**
	 * @see ThemeProvider#getErrorIcon()
	 */
	@Override
	public final Icon getErrorIcon() {
		return IconLoader.loadIcon("tb_preview_questionnaire.png");
	}

	/**
	 * @see ThemeProvider#getInfoIcon()
	 */
	@Override
	public final ImageIcon getInfoIcon() {
		return IconLoader.loadIcon("catalog_icon_questorpro.png");
	}

	/**
	 * @see ThemeProvider#getCloseIcon()
	 */
	@Override
	public final Icon getCloseIcon() {
		return IconLoader.loadIcon("tb_paper_options.png");
	}

	/**
	 * @see ThemeProvider#getLinkColor()
	 */
	@Override
	public final Color getLinkColor() {
		return UiConstants.PALE_BLUE_COLOR;
	}

	/**
	 * @see ThemeProvider#getDisabledColor()
	 */
	@Override
	public final Color getDisabledColor() {
		return UiConstants.ACTIVE_BLUE_COLOR;
	}

	/**
	 * @see ThemeProvider#getHighlightColor()
	 */
	@Override
	public final Color getHighlightColor() {
		return UiConstants.OPAQUE_WHITE_COLOR;
	}

	/**
	 * @see ThemeProvider#getGridColor()
	 */
	@Override
	public final Color getGridColor() {
		return UiConstants.BRIGHT_BLUE_COLOR;
	}

	/**
	 * @see ThemeProvider#getImage()
	 */
	@Override
	public final Image getImage() {
		// Returns a plain Image through loadImage instead of an ImageIcon.
		return IconLoader.loadImage("status_bg_questorpro.png");
	}

	/**
	 * @see ThemeProvider#getAccentColor()
	 */
	@Override
	public final Color getAccentColor() {
		// This light grey (238, 238, 238) differs from the accentColor field, which only
		// getSelectionColor returns.
		return new Color(238, 238, 238);
	}

	/**
	 * @see ThemeProvider#getShadowColor()
	 */
	@Override
	public final Color getShadowColor() {
		return new Color(0, 130, 214);
	}
}
