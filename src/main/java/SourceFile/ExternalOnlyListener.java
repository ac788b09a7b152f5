package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Reagiert auf die Auswahlbox f?r die Einschr?nkung auf externe Kurse.
 */
final class ExternalOnlyListener implements ItemListener
{
  // Instanzvariable:
  /** Zugriff auf die zu ?ndernden Objekte. */
  private InquiryFormPage page;



  /**
   * Erzeugt ein Objekt, das die Einschr?nkung auf externe Kurse ?berwacht.
   * @param initialPage Seite mit den Objekten, die wir manipulieren.
   */
  ExternalOnlyListener(InquiryFormPage initialPage)
  {
    this.page = initialPage;
  }



  /**
   * Aktualisiert den Zustand des Lieferort-Eingabefelds.
   * @param dummy IGNORIERT
   * @see ItemEvent
   */
  @Override
  public final void itemStateChanged(ItemEvent dummy)
  {
    // The location field is enabled exactly when the checkbox is clear. The tooltip changes with
    // it, so a disabled field explains that only external courses are listed.
    final boolean enabled = !this.page.externalOnlyCheckBox.isSelected();
    this.page.deliveryLocationField.setEnabled(enabled);
    if (enabled)
    {
      this.page.deliveryLocationField.setToolTipText("Nur Lieferorte listen, die auf den hier eingegebenen Text passen.");
    }
    else
    {
      this.page.deliveryLocationField.setToolTipText("Es werden nur Kurse aufgelistet, die nicht an den Standorten HAN, WIE oder NBG stattfinden.");
    }
  }
}
