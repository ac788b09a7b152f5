package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Wraps the select-all button as a toolbar item. The caller attaches the button's action, not this
 * class.
 */
final class SelectAllButtonItem extends FormItem
{

    /**
     * The wrapped Button.
     */
    private JButton button;

    private ReferenceGroupView view;

    /**
     * @param parent the parent {@link ReferenceGroupView}
     * @param jButton the wrapped button
     */
    SelectAllButtonItem( final ReferenceGroupView parent, final JButton jButton )
    {
        super();
        view = parent;
        button = jButton;
    }

    @Override
    public final JComponent getComponent()
    {
        return button;
    }
}
