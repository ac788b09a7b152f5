/*
 * Start page with its own background image, no second button, and fixed coordinates for its
 * buttons, labels and list area.
 */
package SourceFile;

import java.awt.Point;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class ImsStartPage extends StartupFrame
{    
    static
    {
        Logger.getLogger(ImsStartPage.class);
    }
    
    final String getBackgroundImage()
    {
        return "klaus-startseite-ims.png";
    }

    protected final boolean hasSecondButton()
    {
        return false;
    }

    /**
     * The middle point is 0,0, which matches the missing second button. Each label point below
     * sits 67 pixels to the right of its button point and 15 to 17 pixels lower.
     */
    protected final Point[] getButtonPoints()
    {
        return new Point[]
        {
            new Point(97, 265), new Point(0, 0),
            new Point(97, 203)
        };
    }
    
    protected final Point[] getLabelPoints()
    {
        return new Point[]
        {
            new Point(164, 282), new Point(0, 0),
            new Point(164, 218)
        };
    }
    
    protected final Rectangle getListBounds()
    {
        return new Rectangle(163, 307, 226, 79);        
    }
    
}
