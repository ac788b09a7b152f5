/*
 * Reacts to a click on either flag box of a PeriodEditor by re-applying the locked/preset
 * exclusion from both boxes' current states, unless the editor is filling its fields.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcludeCheckListener implements ActionListener
{
  private PeriodEditor editor;

  ExcludeCheckListener( PeriodEditor editor )
  {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    if ( !editor.enabled )
    {
      return;
    }
    boolean locked = editor.lockedBox.isSelected(), preset = editor.defaultBox.isSelected();
    editor.updateToggles( locked, preset, true );
  }
}
