/*
 * Start page whose only change to StartupFrame is the klaus-startseite-ims-expert.png background
 * image.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ImsExpertStartPage extends StartupFrame
{    
    static
    {
        Logger.getLogger(ImsExpertStartPage.class);
    }
    
    final String getBackgroundImage()
    {
        return "klaus-startseite-ims-expert.png";
    }
}
