/*
 * On cancel, ends the program with status 0 for the given user's id.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class SessionCloseAction implements CancelListener2 {

    private Main main;

    private User user;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     */
    public SessionCloseAction(Main main, User user) {
        this.main = main;
        this.user = user;
    }

    @Override public void onCancel() {
        AppContext.exitForUser(0, user.getUserId());
    }
}
