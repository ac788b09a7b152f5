package de.talvano.common;

import SourceFile.ExitDialog;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;

/**
 * On macOS, About, Preferences and Quit live in the application menu. These hand the dialogs of
 * the window to that menu through java.awt.Desktop; where the platform offers no such menu
 * nothing is registered.
 */
public final class MacApplication {

    private MacApplication() {
    }

    private static boolean supports(java.awt.Desktop.Action action) {
        return java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(action);
    }

    public static void initAbout(final AbstractDialog about) {
        if (supports(java.awt.Desktop.Action.APP_ABOUT)) {
            java.awt.Desktop.getDesktop().setAboutHandler(e -> ActionRunner.execute(about));
        }
    }

    public static void initPrefs(final AbstractDialog preferences) {
        if (supports(java.awt.Desktop.Action.APP_PREFERENCES)) {
            java.awt.Desktop.getDesktop().setPreferencesHandler(e -> ActionRunner.execute(preferences));
        }
    }

    /**
     * Quitting from the application menu asks first; the dialog ends the program itself.
     */
    public static void initQuit(final ExitDialog exit) {
        if (supports(java.awt.Desktop.Action.APP_QUIT_HANDLER)) {
            java.awt.Desktop.getDesktop().setQuitHandler((e, response) -> {
                response.cancelQuit();
                ActionRunner.execute(exit);
            });
        }
    }
}
