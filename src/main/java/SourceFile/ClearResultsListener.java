package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Bereinigt die Kursauswahl.
 */
final class ClearResultsListener implements ActionListener
{
  // Instanzvariable:
  /** Referenz auf die Seite, zu der dieser Listener geh?rt. */
  private TcManagerCourseSelectionPage page;



  /**
   * Erzeugt einen neuen Listener f?r den Button.
   * @param initialPage Die Seite, deren Auswahl geleert werden soll.
   */
  ClearResultsListener(TcManagerCourseSelectionPage initialPage)
  {
    this.page = initialPage;
  }



  /**
   * F?hrt die L?schung der Auswahl durch.
   * @param dummy Ausl?ser f?r diese Methode, wird nicht verwendet.
   */
  @Override
  public final void actionPerformed(ActionEvent dummy)
  {
    // Clearing the set alone does not repaint the table; the next call reports a full data change,
    // so every row is redrawn with the empty selection.
    this.page.tableModel.selected.clear();
    this.page.tableModel.fireTableDataChanged();
  }
}
