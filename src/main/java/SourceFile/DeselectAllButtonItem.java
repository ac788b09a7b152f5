/*
 * Form item that returns an existing button as its component, so the reference group view can add
 * the deselect-all button among its auxiliary buttons.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;

final class DeselectAllButtonItem extends FormItem
{
    /**
     * The wrapped Button.
     */
    private JButton button;

    private ReferenceGroupView view;

    DeselectAllButtonItem( final ReferenceGroupView parent,final JButton b )
    {
        super();
        view = parent;
        button = b;
    }

    @Override
    public final JComponent getComponent()
    {
        return button;
    }
}
