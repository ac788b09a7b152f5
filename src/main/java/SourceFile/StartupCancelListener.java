/*
 * Cancelling at startup hides the splash screen first and then ends the program with status 0.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

/**
 * Beendet das Programm.
 */
public final class StartupCancelListener implements CancelListener2 {

    private Main main;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     */
    public StartupCancelListener(Main main) {
        this.main = main;
    }

    @Override public void onCancel() {
        main.hideSplash();
        AppContext.exit(0);
    }

}
