/*
 * Makes a group title label act like a link: clicking it runs the same page-select listener as its
 * target view, and hovering shows a hand cursor and highlight colour.
 */
package SourceFile;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class LabelMouseListener extends MouseAdapter
{
    private GroupedPage page;
    private JLabel label;
    private AbstractView view;
    private PageSelectListener listener;
    
    LabelMouseListener(GroupedPage page, JLabel label, AbstractView view, PageSelectListener listener)
    {
        this.page = page;
        this.label = label;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // Both checks apply: disablePage greys out the label, while the view's own enabled state
        // can block the click separately.
        if(label.isEnabled() && view.isEnabled())
        {
            listener.actionPerformed(new ActionEvent(label, 0, "mouse clicked"));
        }
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
        if(view.isEnabled())
        {
            label.setCursor(UiConstants.HAND_CURSOR);
            label.setForeground(SystemColor.textHighlight);
        }
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
        // The reset always runs, even when mouseEntered skipped the highlight for a disabled view.
        label.setCursor(UiConstants.DEFAULT_CURSOR);
        label.setForeground(SystemColor.textText);
    }
}
