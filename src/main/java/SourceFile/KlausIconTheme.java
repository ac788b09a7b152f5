/*
 * Supplies colours, icons, images and a main-menu button for the Klaus look of the interface. Most
 * getters load a fixed resource through IconLoader on every call. Only the question type icons are
 * loaded once and kept in a lazily filled table. The background, border and foreground colours and
 * the help icon are returned as null.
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
 * Theme Object fuer das 'Klaus Icon Theme'.
 */
public final class KlausIconTheme implements ThemeProvider {

    /**
     * Maps question types to their icons. It stays null until the first getIconFor call fills it.
     */
    private Hashtable iconCache;

    @Override
    public Color getBackgroundColor() {
        return null;
    }

    @Override
    public Color getBorderColor() {
        return null;
    }

    @Override
    public Color getForegroundColor() {
        return null;
    }

    @Override
    public ImageIcon getAppIcon() {
        return IconLoader.loadIcon("klaus-icon.png");
    }

    @Override
    public Color getAccentColor() {
        // The accent colour is fixed white; the other colours below come from UiConstants.
        return Color.WHITE;
    }

    @Override
    public Color getDisabledColor() {
        return UiConstants.DARK_BLUE_COLOR;
    }

    @Override
    public Color getGridColor() {
        return UiConstants.DARK_BLUE_COLOR;
    }

    @Override
    public Color getHighlightColor() {
        return UiConstants.PANEL_WHITE_COLOR;
    }

    @Override
    public Color getLinkColor() {
        return UiConstants.SOFT_BLUE_COLOR;
    }

    @Override
    public Color getShadowColor() {
        return UiConstants.MEDIUM_BLUE_COLOR;
    }

    @Override
    public Color getSelectionColor() {
        return UiConstants.PLACEHOLDER_COLOR;
    }

    @Override
    public Icon getCloseIcon() {
        return IconLoader.loadIcon("tb_paper_options.png");
    }

    @Override
    public Icon getErrorIcon() {
        return IconLoader.loadIcon("tb_preview_questionnaire.png");
    }

    @Override
    public ImageIcon getHelpIcon() {
        return null;
    }

    @Override
    public ImageIcon getInfoIcon() {
        return IconLoader.loadIcon("catalog_icon_klaus.png");
    }

    @Override
    public Image getImage() {
        return IconLoader.loadImage("status_bg_klaus.png");
    }

    @Override
    public ImageIcon getToolbarIcon() {
        return IconLoader.loadIcon("fragetyp_questionblock_klaus.png");
    }

    @Override
    public ImageIcon getHeaderIcon() {
        return IconLoader.loadIcon("tb_import_catalog_klaus.png");
    }

    /**
     * The table is built on the first call with five entries: FREETEXT, IMAGE, MCHOICE,
     * EXPLANATION and SUB_HEADING. Any other type yields null, and a null argument makes
     * Hashtable.get throw NullPointerException.
     */
    @Override
    public ImageIcon getIconFor(QuestionType3 answerType) {
        if (iconCache == null) {
            iconCache = new Hashtable();
            iconCache.put(QuestionType3.FREETEXT, IconLoader.loadIcon("fragetyp_text_private_klaus.png"));
            iconCache.put(QuestionType3.IMAGE, IconLoader.loadIcon("fragetyp_image_klaus.png"));
            iconCache.put(QuestionType3.MCHOICE, IconLoader.loadIcon("fragetyp_multiple_choice_klaus.png"));
            iconCache.put(QuestionType3.EXPLANATION, IconLoader.loadIcon("fragetyp_explanation_klaus.png"));
            iconCache.put(QuestionType3.SUB_HEADING, IconLoader.loadIcon("fragetyp_heading_klaus.png"));

        }
        // The cast holds because only ImageIcon values are put into the table.
        return (ImageIcon) iconCache.get(answerType);

    }

    @Override
    public ImageIcon getWarningIcon() {
        return IconLoader.loadIcon("execute.png");
    }

    /**
     * Picks a resource name from the block type and loads it again on every call; for example,
     * NUMBER gives tb_new_number_klaus.png.
     */
    @Override
    public ImageIcon getStatusIcon(BlockType blockType) {
        String icon = null;
        // A null block type makes this switch throw NullPointerException, and a type without a
        // case leaves the name null.
        switch (blockType) {
        case MCHOICE:
            icon = "tb_new_mc_klaus.png";
            break;
        case IMAGE:
            icon = "tb_new_image_klaus.png";
            break;
        case EXPLANATION:
            icon = "tb_new_explanation_klaus.png";
            break;
        case NUMBER:
            icon = "tb_new_number_klaus.png";
            break;
        case FREETEXT:
            icon = "tb_new_freetext_klaus.png";
            break;
        case SUB_HEADING:
            icon = "tb_new_heading_klaus.png";
            break;
        case QUESTION_BLOCK:
            icon = "tb_new_questionblock_klaus.png";
            break;
        case EXAMPART:
            icon = "tb_new_exampart_klaus.png";
            break;
        case QUESTION_CATALOG:
            icon = "tb_new_catalog_klaus.png";
            break;
        case SCALED:
            icon = "tb_new_scaled_klaus.png";
            break;
        case VIGNETTE:
            icon = "tb_new_vignette_klaus.png";
            break;
        }
        return IconLoader.loadIcon(icon);

    }

    @Override
    public ImageIcon getWindowIcon() {
        return IconLoader.loadIcon("klaus.png");
    }

    @Override
    public String getLanguageCode() {
        return Messages.getDefaultMessage("klausmain.in.demo.version");
    }

    @Override
    public Dimension getButtonSize() {
        return UiConstants.MAIN_WINDOW_SIZE;
    }

    @Override
    public String getSubtitle() {
        return "tb_help.png";
    }

    @Override
    public String getTitle() {
        return "klaus_hilfe.png";
    }



    /**
     * Builds an icon-only button with separate pressed and rollover images, no painted border or
     * background, and no focus.
     */
    @Override
    public JButton createHelpButton() {
        ImageIcon icon = IconLoader.loadIcon("klaus_main_menu_button.png");
        JButton btn = new JButton();
        btn.setIcon(icon);
        btn.setPressedIcon(IconLoader.loadIcon("klaus_main_menu_button_clicked.png"));
        btn.setRolloverIcon(IconLoader.loadIcon("klaus_main_menu_button_roll.png"));
        btn.setOpaque(false);
        btn.setBackground(null);
        btn.setBorderPainted(false);
        btn.setToolTipText(Messages.getDefaultMessage("klausmain.tt.back.to.main"));
        // All four sizes are set to the icon's dimensions so layouts can neither grow nor shrink
        // the button. For a 40 by 30 icon, every size is 40 by 30.
        btn.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        btn.setSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        btn.setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        btn.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        // The button is not focusable, so clicking it leaves keyboard focus where it was.
        btn.setFocusable(false);
        // Shows a hand cursor while the pointer is over the button.
        btn.addMouseListener(new ButtonCursorListener(this, btn));
        return btn;
    }

}
