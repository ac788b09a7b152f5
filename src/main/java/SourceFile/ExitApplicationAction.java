/*
 * Ends the application with the exit code held in target, which setExitCode stores. A report of
 * missing message entries is logged first; in debug mode it is also shown in a dialog, and the
 * exit waits until that dialog closes, through an ExitConfirmListener.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ExitApplicationAction extends ActionBase {

    private static final Logger logger = Logger
            .getLogger(ExitApplicationAction.class);

    public ExitApplicationAction() {
        super();
    }

    @Override
    public void execute() {
    	
        int code = 0;
        
        // Without a target the exit code is 0.
        if (target != null) {
        	
        	code = (Integer)target;
        	
        }
        
        String msg = Messages.getMissingEntriesReport();
        
        if (msg != null) {
            logger.error(msg);
            if (AppContext.isDebugMode()) {
                InfoDialog dlg = UiFactory.openDialog("Missing intl entries", msg, false, AppContext.getMainWindow());
                ExitConfirmListener listener = new ExitConfirmListener(this, code);
                dlg.closeListener = listener;
                // Returning here defers the exit; the listener later exits with the same code.
                return;
            }
        }
        AppContext.exit(code);
        
    }
    
    @Override
    public String getName() {
        return "Beende Anwendung";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

	@Override
	public final String getCommandName() {
		return getName();
	}

	@Override
	public final String format2(Object candidate) {
		return null;
	}

    /** Status the application ends with. */
    public final void setExitCode(int code) {
        // The code is stored as the target that execute reads.
        apply(Integer.valueOf(code));
    }
}
