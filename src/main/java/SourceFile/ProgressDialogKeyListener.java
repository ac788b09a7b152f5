/*
 * Key listener for a progress dialog that consumes every key event and treats five quick Escape
 * presses as a signal to ActionRunner.informProgressDisplay.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ProgressDialogKeyListener implements KeyListener
{
  private ProgressDialog owner;
  
  ProgressDialogKeyListener(final ProgressDialog dialog)
  {
    owner = dialog;
  }
  
  public final void keyTyped(final KeyEvent event)
  {
    if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
    {
      long now = System.currentTimeMillis();
      
      // A press counts as quick when lastUpdate is unset or less than 200 ms old. For example,
      // presses at 0, 150, 300, 450 and 600 ms reach five and reset the count. A slower press
      // starts the count again at 1.
      if (owner.lastUpdate == 0 || owner.lastUpdate > now - 200)
      {
        owner.progressSteps++;
        
        if (owner.progressSteps == 5)
        {
          owner.progressSteps = 0;
          ActionRunner.informProgressDisplay();
        }
        
        owner.lastUpdate = now;
      }
      else
      {
        owner.progressSteps = 1;
        owner.lastUpdate = now;
      }
    }
    
    // Consumed whether or not it was Escape, so no key reaches other listeners through this
    // dialog.
    event.consume();
  }
  
  public final void keyPressed(final KeyEvent event)
  {
    event.consume();
  }
  
  public final void keyReleased(final KeyEvent event)
  {
    event.consume();
  }
}
