/*
 * Routes a button or label action to the module's selectPage for one fixed view, so clicks pass
 * through the same validation and leave and enter steps as any switch.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageSelectListener implements ActionListener
{
    private GroupedPage parent;
    private AbstractView nextView;

    public PageSelectListener(GroupedPage parent, AbstractView nextView) {
        this.parent = parent;
        this.nextView = nextView;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        parent.selectPage(nextView);
    }
}
