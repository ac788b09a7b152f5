/*
 * Supplies the main window's look: fixed colors, image names and icons, most of them loaded
 * through IconLoader on each call. Question-type icons are the exception: on first use they are
 * loaded into a lookup table and then served from it. Nearly every method is final, so a subclass
 * can change only the button size, the background and foreground colors and the application icon.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public abstract class BetreuerTheme implements ThemeProvider {

    /**
     * Maps question type to icon. It stays null until getIconFor first runs and fills it.
     */
    private Hashtable      typeIcons;
    private ImageIcon      textPublicIcon;

    @Override
    public Dimension getButtonSize() {
        // Uses the main window size constant as the button size. This method is not final, so
        // subclasses may replace it.
        return UiConstants.MAIN_WINDOW_SIZE;
    }

    @Override
    public final String getTitle() {
        return "hilfe.png";
    }

    @Override
    public final String getSubtitle() {
        return "tb_help.png";
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public final Color getBorderColor() {
        return UiConstants.SELECTION_COLOR;
    }

    @Override
    public Color getForegroundColor() {
        return UiConstants.LIGHT_SELECTION_COLOR;
    }

    @Override
    public ImageIcon getAppIcon() {
        // Not final, so subclasses may override it. This default loads the icon again on every
        // call and caches nothing.
        return IconLoader.load("unizensus_betreuer.gif");
    }

    @Override
    public final ImageIcon getIconFor(QuestionType3 answerType) {
        // The null check means the first caller loads every type icon. Later calls reuse the same
        // table, so each image is read once per theme instance.
        if (typeIcons == null) {
            typeIcons = new Hashtable();
            typeIcons.put(QuestionType3.FREETEXT,        IconLoader.load("fragetyp_text_private.png"));
            typeIcons.put(QuestionType3.IMAGE,           IconLoader.load("fragetyp_image.png"));
            typeIcons.put(QuestionType3.MCHOICE,         IconLoader.load("fragetyp_multiple_choice.png"));
            typeIcons.put(QuestionType3.NUMBER,          IconLoader.load("fragetyp_number.png"));
            typeIcons.put(QuestionType3.SCALED,          IconLoader.load("fragetyp_scaled.png"));
            typeIcons.put(QuestionType3.EXPLANATION,     IconLoader.load("fragetyp_explanation.png"));
            typeIcons.put(QuestionType3.SUB_HEADING,     IconLoader.load("fragetyp_heading.png"));

            textPublicIcon = IconLoader.load("fragetyp_text_public.png");
        }
        // A type not put into the table above gives null. A null argument throws
        // NullPointerException, because Hashtable does not accept null keys.
        return (ImageIcon) typeIcons.get(answerType);
    }

    @Override
    public final ImageIcon getToolbarIcon() {
        return IconLoader.load("fragetyp_questionblock.png");
    }

    @Override
    public final ImageIcon getStatusIcon(BlockType type) {
        String key;
        // Maps the block type to a toolbar image name. A null type throws NullPointerException at
        // the switch. A type with no case leaves the key null, and that null is still passed to
        // the loader.
        switch (type) {
            case FREETEXT:
                key = "tb_new_freetext.png";
                break;
            case INDICATOR:
                key = "tb_new_indicator.png";
                break;
            case NUMBER:
                key = "tb_new_number.png";
                break;
            case EXPLANATION:
                key = "tb_new_explanation.png";
                break;
            case SCALED:
                key = "tb_new_scaled.png";
                break;
            case MCHOICE:
                key = "tb_new_mc.png";
                break;
            case IMAGE:
                key = "tb_new_image.png";
                break;
            case SUB_HEADING:
                key = "tb_new_heading.png";
                break;
            case QUESTION_BLOCK:
                key = "tb_new_questionblock.png";
                break;
            case QUESTION_CATALOG:
                key = "tb_new_catalog.png";
                break;
            case PERSON_CODE:
                key = "tb_new_personcode.png";
                break;
            default:
                key = null;
        }
        return IconLoader.load(key);
    }

    @Override
    public final ImageIcon getHeaderIcon() {
        return IconLoader.load("tb_import_catalog.png");
    }

    @Override
    public final ImageIcon getHelpIcon() {
        return IconLoader.load("tb_export_catalog.png");
    }

    @Override
    public final ImageIcon getWarningIcon() {
        return null;
    }

    @Override
    public final Color getSelectionColor() {
        return UiConstants.PLACEHOLDER_COLOR;
    }

    @Override
    public final JButton createHelpButton() {
        return new BackButton("back_main");
    }

    @Override
    public final String getLanguageCode() {
        return "Demoversion";
    }

    @Override
    public final Icon getErrorIcon() {
        return IconLoader.load("tb_preview_questionnaire.png");
    }

    @Override
    public final Icon getCloseIcon() {
        return IconLoader.load("tb_paper_options.png");
    }

    @Override
    public final ImageIcon getInfoIcon() {
        return IconLoader.load("catalog_icon.png");
    }

    @Override
    public final Color getLinkColor() {
        return UiConstants.PALE_BLUE_COLOR;
    }

    @Override
    public final Color getDisabledColor() {
        return UiConstants.ACTIVE_BLUE_COLOR;
    }

    @Override
    public final Color getHighlightColor() {
        return UiConstants.OPAQUE_WHITE_COLOR;
    }

    @Override
    public final Color getGridColor() {
        return UiConstants.BRIGHT_BLUE_COLOR;
    }

    @Override
    public final Image getImage() {
        return null;
    }

    @Override
    public final Color getAccentColor() {
        // Builds a new Color on every call (RGB 238, 238, 238) instead of returning a UiConstants
        // value.
        return new Color(238, 238, 238);
    }

    @Override
    public final Color getShadowColor() {
        // Also a fresh Color on each call, here RGB 0, 130, 214. Two results compare equal with
        // equals but are not the same object.
        return new Color(0, 130, 214);
    }

}
