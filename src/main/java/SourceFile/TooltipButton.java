/*
 * Every constructor turns on border painting and rollover. The button can show a different tooltip
 * for each mouse modifier mask: putTooltip stores text under a mask, and getToolTipText returns
 * that text when the hovering event's modifiers match exactly, or the ordinary tooltip otherwise.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TooltipButton extends JButton
{
  /**
   * Created lazily on the first putTooltip. Keys are autoboxed Integer masks, so storing the same
   * mask again replaces the earlier text.
   */
  private HashMap tooltipsByModifier;

  public TooltipButton()
  {
    this( "" );
  }

  public TooltipButton( String text )
  {
    super( text );
    setBorderPainted( true );
    setRolloverEnabled( true );
  }

  public TooltipButton( String text, ImageIcon icon )
  {
    super( text, icon );
    setBorderPainted( true );
    setRolloverEnabled( true );
  }

  public TooltipButton( ImageIcon icon, boolean square )
  {
    super( icon );
    if ( square )
    {
      // Uses the icon width for both sides to make a square; the icon height is ignored.
      Dimension dim = new Dimension( icon.getIconWidth(), icon.getIconWidth() );
      setSize( dim );
      setMaximumSize( dim );
      setMinimumSize( dim );
    }
    setBorderPainted( true );
    setRolloverEnabled( true );
  }

  public TooltipButton( ImageIcon icon )
  {
    this( icon, false );
  }

  public final void putTooltip( int modifier, String tooltip )
  {
    if ( tooltipsByModifier == null )
    {
      tooltipsByModifier = new HashMap();
    }
    tooltipsByModifier.put( modifier, tooltip );
  }

  @Override
  public String getToolTipText( MouseEvent e )
  {
    // Matching uses the exact modifier value, so a combined mask such as Shift with Ctrl needs its
    // own entry.
    if ( ( tooltipsByModifier == null ) || !tooltipsByModifier.containsKey( e.getModifiers() ) )
    {
      return super.getToolTipText( e );
    }
    else
    {
      return (String) tooltipsByModifier.get( e.getModifiers() );
    }
  }
}
