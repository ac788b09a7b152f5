/*
 * Continues the login once an area has been chosen. It starts either global coordination or a
 * session for the selected area, depending on the scope picked in the dialog.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class CoordinationAction implements Refreshable2 {

    private AreaSelectionDialog session;

    private Main main;

    private User user;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     * @param session Auswahl des Bereichs
     * @param user Benutzer
     */
    public CoordinationAction(Main main, AreaSelectionDialog session, User user) {
        this.main = main;
        this.session = session;
        this.user = user;
    }

    @Override public void refresh() {
        // Only the GLOBAL_COORDINATION scope leaves the selected area unused; every other scope
        // passes both area and scope on.
        boolean globalCoordination = session.scope == AreaRole.GLOBAL_COORDINATION;
        if (globalCoordination) {
            Main.startGlobalCoordinationFor(main, user);
        } else {
            Main.openAreaSessionFor(main, user, session.selectedArea, session.scope);
        }
    }
}
