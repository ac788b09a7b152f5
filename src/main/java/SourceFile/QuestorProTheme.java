/*
 * Theme for the pro product: it supplies icons by resource name, a fixed set of colors and a back
 * button used as the help button. Most getters load their icon again on each call through
 * IconLoader; only the question-type icons are kept in a table built on first use. The colors mix
 * the class's own RGB values with shared constants from UiConstants.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class QuestorProTheme implements ThemeProvider {

    /**
     * Used as the selection color; the shadow color is a new Color with the same RGB values.
     */
    public static final Color PRIMARY_COLOR = new Color(0, 130, 214);

    /**
     * Null until the first getIconFor call, which fills it with seven entries.
     */
    private Hashtable iconCache;

    @Override
    public final ImageIcon getHeaderIcon() {
        return IconLoader.loadIcon("tb_import_catalog.png");
    }

    @Override
    public final ImageIcon getHelpIcon() {
        return IconLoader.loadIcon("tb_export_catalog.png");
    }

    @Override
    public final ImageIcon getInfoIcon() {
        return IconLoader.loadIcon("catalog_icon_questorpro.png");
    }

    @Override
    public final ImageIcon getAppIcon() {
        return IconLoader.loadIcon("questorpro-icon.png");
    }

    @Override
    public final ImageIcon getWindowIcon() {
        return IconLoader.loadIcon("questorpro.png");
    }

    @Override
    public final ImageIcon getStatusIcon(BlockType questionType) {
        String iconName = null;

        // A block type without a case leaves the name null, and that null is still passed to
        // IconLoader.
        switch (questionType) {
            case PERSON_CODE:
                iconName = "tb_new_personcode.png";
                break;
            case FREETEXT:
                iconName = "tb_new_freetext.png";
                break;
            case MCHOICE:
                iconName = "tb_new_mc.png";
                break;
            case EXPLANATION:
                iconName = "tb_new_explanation.png";
                break;
            case NUMBER:
                iconName = "tb_new_number.png";
                break;
            case SCALED:
                iconName = "tb_new_scaled.png";
                break;
            case IMAGE:
                iconName = "tb_new_image.png";
                break;
            case SUB_HEADING:
                iconName = "tb_new_heading.png";
                break;
            case QUESTION_BLOCK:
                iconName = "tb_new_questionblock.png";
                break;
            case QUESTION_CATALOG:
                iconName = "tb_new_catalog.png";
                break;
            case INDICATOR:
                iconName = "tb_new_indicator.png";
                break;
        }
        return IconLoader.loadIcon(iconName);
    }

    @Override
    public final ImageIcon getToolbarIcon() {
        return IconLoader.loadIcon("fragetyp_questionblock.png");
    }

    @Override
    public final ImageIcon getIconFor(QuestionType3 type) {
        // The table is built on the first call only; a type that is not among its seven entries
        // yields null.
        if (this.iconCache == null) {
            this.iconCache = new Hashtable();
            iconCache.put(QuestionType3.FREETEXT, IconLoader.loadIcon("fragetyp_text_private.png"));
            iconCache.put(QuestionType3.IMAGE, IconLoader.loadIcon("fragetyp_image.png"));
            iconCache.put(QuestionType3.MCHOICE, IconLoader.loadIcon("fragetyp_multiple_choice.png"));
            iconCache.put(QuestionType3.NUMBER, IconLoader.loadIcon("fragetyp_number.png"));
            iconCache.put(QuestionType3.SCALED, IconLoader.loadIcon("fragetyp_scaled.png"));
            iconCache.put(QuestionType3.EXPLANATION, IconLoader.loadIcon("fragetyp_explanation.png"));
            iconCache.put(QuestionType3.SUB_HEADING, IconLoader.loadIcon("fragetyp_heading.png"));
        }
        return (ImageIcon)iconCache.get(type);
    }

    @Override
    public final ImageIcon getWarningIcon() {
        return IconLoader.loadIcon("questorpro-execute.png");
    }

    @Override
    public final Icon getErrorIcon() {
        return IconLoader.loadIcon("tb_preview_questionnaire.png");
    }

    @Override
    public final Icon getCloseIcon() {
        return IconLoader.loadIcon("tb_paper_options.png");
    }

    @Override
    public final Color getBackgroundColor() {
        // A new Color on each call; getForegroundColor returns an equal value.
        return new Color(230, 235, 230);
    }

    @Override
    public final Color getSelectionColor() {
        return PRIMARY_COLOR;
    }

    @Override
    public final Color getDisabledColor() {
        return UiConstants.ACTIVE_BLUE_COLOR;
    }

    @Override
    public final Color getForegroundColor() {
        return getBackgroundColor();
    }

    @Override
    public final Color getGridColor() {
        return UiConstants.BRIGHT_BLUE_COLOR;
    }

    @Override
    public final Color getHighlightColor() {
        return UiConstants.OPAQUE_WHITE_COLOR;
    }

    @Override
    public final Color getBorderColor() {
        return null;
    }

    @Override
    public final Image getImage() {
        return IconLoader.loadImage("status_bg_questorpro.png");
    }

    @Override
    public final String getTitle() {
        return "questorpro_hilfe.png";
    }

    @Override
    public final String getSubtitle() {
        return "tb_help.png";
    }

    @Override
    public final String getLanguageCode() {
        return "Demoversion";
    }

    @Override
    public final Color getAccentColor() {
        return new Color(238, 238, 238);
    }

    @Override
    public final Color getShadowColor() {
        return new Color(0, 130, 214);
    }

    @Override
    public final Dimension getButtonSize() {
        return UiConstants.MAIN_WINDOW_SIZE;
    }

    @Override
    public final Color getLinkColor() {
        return UiConstants.PALE_BLUE_COLOR;
    }

    @Override
    public final JButton createHelpButton() {
        return new BackButton("back_main");
    }
}
