/*
 * Start page whose only change to StartupFrame is the klaus-startseite-impp.png background image.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ImpStartPage extends StartupFrame
{    
    static
    {
        Logger.getLogger(ImpStartPage.class);
    }
    
    final String getBackgroundImage()
    {
        return "klaus-startseite-impp.png";        
    }
}
