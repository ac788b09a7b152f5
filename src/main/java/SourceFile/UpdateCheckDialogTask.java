package SourceFile;

import java.util.List;

/**
 * A cancelable task shown at progress dialog level 1. getItems and getDetails return null unless
 * overridden.
 */
public abstract class UpdateCheckDialogTask extends BackgroundTask {
    public String message;
    public boolean flagB;
    public boolean flagC;
    /** Set for the check the program runs by itself on start. */
    public boolean onStartup;
    /** Set by the check when no newer version is offered. */
    public boolean upToDate;

    @Override
    public String getName() {
        return Messages.getDefaultMessage("checkupdatedia.ti", new Object[0]);
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    public List getItems() {
        return null;
    }

    public String getDetails() {
        return null;
    }
}
