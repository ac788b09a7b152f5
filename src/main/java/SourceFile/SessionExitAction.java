package SourceFile;

import de.talvano.zensus.gui.Main;

/**
 * Aktion, die beim Abbrechen aufgerufen wird.
 */
public final class SessionExitAction implements CancelListener2 {

    private Main main;

    private User user;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     */
    public SessionExitAction(Main main, User user) {
        this.main = main;
        this.user = user;
    }

    @Override public void onCancel() {
        // Exits with status 0 through exitForUser, passing this user's id rather than doing a
        // plain exit.
        AppContext.exitForUser(0, user.getUserId());
    }
}
