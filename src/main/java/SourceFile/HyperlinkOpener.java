package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * ?ffnet angeklickte Links.
 */
public final class HyperlinkOpener implements HyperlinkListener
{
  /**
   * ?ffnet beim Aktivieren einer Verkn?pfung deren Adresse.
   * @param ev Ereignis mit Informationen ueber Klickereignis.
   */
  @Override
  public final void hyperlinkUpdate(final HyperlinkEvent ev)
  {
    // Only activation opens the address; entering or leaving the link does nothing.
    if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      Stuff.openUrl(ev.getURL().toString());
    }
  }
}
