/*
 * Receives JAI imaging errors for SplitImageInHalf, which installs a fresh instance on the default
 * JAI instance at the start of every processFile call; each error goes to that class's logger
 * together with its throwable.
 */
package SourceFile;

import javax.media.jai.util.ImagingListener;

/**
 * Logs JAI errors at debug level and reports them as not recovered.
 */
final class JaiErrorListener implements ImagingListener
{

    // ~ Instance fields ----------------------------------------------------------------------------------------------------------------------

  private SplitImageInHalf splitter;


    // ~ Constructors -------------------------------------------------------------------------------------------------------------------------

    JaiErrorListener(SplitImageInHalf si)
    {
        splitter = si;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------

    public final boolean errorOccurred(String message, Throwable throwable, Object object, boolean flag)
    {
        // The object and flag arguments are ignored; only message and throwable reach the log.
        SplitImageInHalf.logger.debug(message, throwable);

        return false;
    }
}
