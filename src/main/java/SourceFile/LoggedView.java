package SourceFile;

import org.apache.log4j.Logger;

/**
 * A results PDF panel with no extra actions.
 */
public class LoggedView extends ResultsPdfPanel {

    @Override
    protected final boolean hasExtraActions() {
        return false;
    }

    static {
        Logger.getLogger(LoggedView.class);
    }

}
