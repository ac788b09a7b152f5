/*
 * Saves all three layout editors through saveFields each time the CSS text pane it is attached to
 * loses focus.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRefresher extends FocusAdapter
{

    FocusLostRefresher(OnlineLayoutPanel onlinelayoutpanel)
    {
        super();
        layout = onlinelayoutpanel;
    }

    public final void focusLost(FocusEvent focusevent)
    {
        layout.saveFields();
    }

    private OnlineLayoutPanel layout;
}
