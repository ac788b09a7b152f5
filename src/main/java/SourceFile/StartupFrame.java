/*
 * Configures the selection dialog for the startup screen. It supplies the background image and
 * three choices: open the last exam, create a new one, and open an existing one. Each choice has
 * its own icon, rollover icon, pressed icon, localized label and tooltip. It also sets a colour
 * scheme of a dark blue background with white and light grey text.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JFrame;

/**
 * The startup frame of KLAUS showing the startup background image and the
 * startup buttons.
 */
public class StartupFrame extends SelectionDialog {

    /**
     * Creates the startup frame.
     */
    public StartupFrame() {
        super("klaus-icon.png");
        new JFrame();
    }

    @Override
    String getBackgroundImage() {
        return "klaus-startseite-basis.png";
    }

    @Override
    final String[] getIconNames() {
        // The icon, label, tooltip, rollover and pressed arrays are parallel: index i in each
        // describes the same choice, so they must keep the same length and order.
        return new String[]{"klaus_open_last.png", "klaus_create_new.png",
            "klaus_open_existing.png"};
    }

    @Override
    final String[] getLabels() {
        return new String[]{
                    Messages.getDefaultMessage("klaustartup.open.last"),
                    Messages.getDefaultMessage("klaustartup.new.exam"),
                    Messages.getDefaultMessage("klaustartup.open.existing")
                };
    }

    @Override
    final String[] getTooltips() {
        return new String[]{
                Messages.getDefaultMessage("klaustartup.tt.open.last"),
                Messages.getDefaultMessage("klaustartup.tt.create.new"),
                Messages.getDefaultMessage("klaustartup.tt.open.existing")
                };
    }

    @Override
    final String[] getRolloverIconNames() {
        return new String[]{"klaus_open_last_focus.png", "klaus_create_new_focus.png",
            "klaus_open_existing_focus.png"};
    }

    @Override
    final String[] getPressedIconNames() {
        return new String[]{"klaus_open_last_clicked.png", "klaus_create_new_clicked.png",
            "klaus_open_existing_clicked.png"};
    }

    @Override
    public final int getDefaultChoice() {
        return 4;
    }

    @Override
    protected final Color getListBackground() {
        return new Color(18, 32, 133);
    }

    @Override
    protected final Color getCustomLabelColor() {
        return getListBackground();
    }

    @Override
    protected final Color getListSelectionForeground() {
        return new Color(232, 232, 232);
    }

    @Override
    protected final Color getListForeground() {
        return Color.WHITE;
    }

    @Override
    protected final Color getListSelectionBackground() {
        // The selection background equals the list background, so a selected entry differs only in
        // its foreground colour (light grey instead of white).
        return getListBackground();
    }
}
