/*
 * StatePanel variant whose points text and average-points text are always empty strings, whatever
 * value is passed in.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class EmptyValueFormatter extends StatePanel
{    
    static
    {
        Logger.getLogger(EmptyValueFormatter.class);        
    }
    
    protected final String avgPointsText(final String fmtAvgPoints)
    {
        return "";
    }
    
    protected final String pointsText(final double points)
    {
        return "";
    }
}
