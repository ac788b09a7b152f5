/*
 * Key-binding action that forwards a keystroke to a button. It clicks the target only while the
 * target is enabled, so a disabled Back or Next button ignores its key too.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

final class ClickProxyAction extends AbstractAction
{
    private CrossesReviewView view;
    private JButton           target;

    ClickProxyAction(final CrossesReviewView view, final JButton target)
    {
        this.view = view;
        this.target = target;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        if(this.target.isEnabled())
            this.target.doClick();
    }
}
