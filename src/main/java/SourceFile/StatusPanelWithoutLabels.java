package SourceFile;

import org.apache.log4j.Logger;

/**
 * Status panel that leaves the points and average points labels off the panel.
 */
public class StatusPanelWithoutLabels extends KlausStatusPanel
{    
    static
    {
        Logger.getLogger(StatusPanelWithoutLabels.class);        
    }
    
    protected final boolean showsLabels()
    {
        return false;
    }
}
