/*
 * Start page whose only change to StartupFrame is the klaus-startseite-profi.png background image.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ProfiStartPage extends StartupFrame
{    
    static
    {
        Logger.getLogger(ProfiStartPage.class);
    }
    
    final String getBackgroundImage()
    {
        return "klaus-startseite-profi.png";
    }
}
