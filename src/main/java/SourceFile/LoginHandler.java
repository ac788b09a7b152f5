/*
 * After login, opens the manage session for users linked to a person; otherwise it asks the user
 * to choose an area.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class LoginHandler implements Refreshable2 {

    private User user;

    private Main main;

    public LoginHandler(Main main, User user) {
        this.main = main;
        this.user = user;
    }

    @Override public void refresh() {
        if (user.isPersonLinked()) {
            Main.startManageSessionFor(main, user);
        } else {
            Main.showAreaSelectionFor(main, user);
        }
    }

}
