/*
 * A background task that takes its name from a localized message about unpacking an update and
 * requests a single-level progress dialog. The public static logger is registered under this
 * class.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class UnpackUpdateTask extends BackgroundTask
{
    public static final Logger logger = Logger.getLogger( UnpackUpdateTask.class );

    @Override
    public void execute()
    {
    }

    @Override
    public String getName()
    {
        return Messages.getDefaultMessage( "checkupdatedia.ti.unpacking.update",
                                                     new Object[0] );
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
