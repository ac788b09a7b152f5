/*
 * Icon label with a white background and a two-pixel border: setSelected swaps in a
 * selection-coloured line border, clearSelection restores the empty border and re-enables the
 * label, and setActive keeps the active flag and the enabled state in step. A hover listener is
 * attached on construction.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Icon label that can be marked as selected with a coloured border.
 */
public final class SelectableLabel extends JLabel
{

    public boolean selected;

    public boolean active = true;

    public SelectableLabel( final ImageIcon image, final String tooltip )
    {
        super( image );
        setBackground( Color.WHITE );
        setOpaque( true );
        setFocusable( false );
        setToolTipText( tooltip );
        // The empty border is as wide as the selection border, so selecting does not shift the
        // icon.
        setBorder( BorderFactory.createEmptyBorder( 2 , 2, 2, 2 ) );
        addMouseListener( new HoverBorderListener(this) );
    }

    public final void clearSelection()
    {
        setBackground( Color.WHITE );
        setBorder( BorderFactory.createEmptyBorder( 2,2,2,2 ) );
        selected = false;
        // Clearing also makes the label active again, so a deactivated label is re-enabled.
        setActive( true );
        validate();
    }

    public final void setSelected()
    {
        setBorder( BorderFactory.createLineBorder( UiConstants.SELECTION_COLOR, 2 ) );
        selected = true;
    }

    public final void setActive( final boolean active )
    {
        this.active = active;
        setEnabled( active );
    }
}
