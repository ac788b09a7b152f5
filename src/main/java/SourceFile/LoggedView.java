/*
 * Results PDF panel with e-mail turned off; everything else is inherited.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class LoggedView extends ResultsPdfPanel {

    @Override
    protected final boolean isEmailAllowed() {
        return false;
    }

    static {
        Logger.getLogger(LoggedView.class);
    }

}
