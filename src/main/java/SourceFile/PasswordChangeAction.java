/*
 * When the required password change is cancelled, tells the user that logging in needs a new
 * password and ends the program with status 1.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class PasswordChangeAction implements CancelListener2 {

    private Main main;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     */
    public PasswordChangeAction(Main main) {
        this.main = main;
    }

    @Override public void onCancel() {
        UiFactory.showErrorMessage("Sie m\u00fcssen Ihr Passwort \u00e4ndern, um sich anmelden zu k\u00f6nnen.");
        AppContext.exit(1);
    }
}
