/*
 * Upload view for transferring scanned data, with German labels and an HTML help text. The help
 * explains that scanned pages are normally grouped into questionnaire sheets and that uploading
 * single pages counts each page as its own rating. The clustering check helps find a usable page
 * order.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class UploadSinglePagesView extends UploadView3 {
  static {
    Logger.getLogger(UploadSinglePagesView.class);
  }

  public UploadSinglePagesView(final boolean basePointImport, final Executable callback) {
    super(false, null, callback);
  }

  @Override
  public final String getTitle() {
    return "Daten übertragen";
  }

  @Override
  protected final String getStartLabel() {
    return "Übertragen starten";
  }

  @Override
  protected final String getStartTooltip() {
    return "Übertragen starten";
  }

  @Override
  protected final String getSingleUploadLabel() {
    return "Als Einzelseiten übertragen";
  }

  @Override
  protected final String getUploadHint() {
    return "Das Übertragen kann nun gestartet werden.";
  }

  @Override
  protected final String getDoneMessage() {
    return "Übertragen abgeschlossen";
  }

  /**
   * The help's rule: pages of one sheet must come directly one after another, in any order. For a
   * 3-page form, 1,2,3,3,2,1,1,3,2 splits into three runs that each hold pages 1 to 3.
   * 1,1,1,2,2,2,3,3,3 does not, so the help lists it as a problem.
   */
  @Override
  public final String buildHelpText(final boolean basePointImport) {
    StringBuilder sb;
    sb = new StringBuilder();
    sb.append("<html><h2>Einzelseiten und Bögenclustering</h2>");
    sb.append("Normalerweise werden die eingescannten Seiten automatisch zu Bögen zusammengefasst," +
        " d.h. die Bewertungen von Seite 1 und Seite 2 werden gemeinsam übertragen.");
    sb.append("<p>");
    sb.append("Wenn die Seiten als Einzelseiten erfasst werden, so wird jede einzelne Seite als" +
        " eigene Bewertung übertragen." +
        " Die Anzahl der Bewertungen in der Datenbank ist dann entsprechend zu hoch," +
        " und in den Rohdaten kann man nicht mehr erkennen," +
        " welche Seiten vom selben Menschen ausgefüllt wurden.");

    sb.append("<p>");
    sb.append("Das Zusammenfassen funktioniert nur dann," +
        " wenn die Bögen auch in der richtigen Reihenfolge gescannt wurden." +
        " Das Programm sucht immer die zusammenhängenden Seiten," +
        " sie müssen nicht in der richtigen Reihenfolge, aber direkt hintereinander kommen.");

    sb.append("<h2>Beispiel</h2>");
    sb.append("Bei einem 3-seitigen Fragebogen sind folgende Reihenfolgen in Ordnung:<ul>");
    sb.append("<li>1, 2, 3, 1, 2, 3, 1, 2, 3</li>");
    sb.append("<li>3, 2, 1, 3, 2, 1, 3, 2, 1</li>");
    sb.append("<li>1, 2, 3, 3, 2, 1, 1, 3, 2</li>");
    sb.append("</ul>");
    sb.append("Probleme gibt es aber hier:<ul>");
    sb.append("<li>1, 1, 2, 3, ...</li>");
    sb.append("<li>1, 2, 3, 1, 2, 1, 2, 3</li>");
    sb.append("<li>1, 1, 1, 2, 2, 2, 3, 3, 3</li>");
    sb.append("</ul>");

    sb.append("<h2>Bögenclustering</h2>");
    sb.append("Sie können prüfen lassen, ob die Zusammenfassung zu Bögen funktionieren wird: ");
    sb.append("Nutzen Sie dazu den Knopf <i>Bögenclustering prüfen</i>, der einen Dialog mit den" +
        " gefundenen Bögen anzeigt.");
    sb.append("<p>");
    sb.append("Wenn das nicht erfolgreich ist, müssen Sie" +
        " durch Umbenennungen oder Ignorieren von Seiten eine geeignete Reihenfolge herstellen.");
    sb.append("</html>");

    return sb.toString();
  }

  /**
   * The short description used for this view, about transferring correct sheets into the system.
   */
  @Override
  public final String getDescription() {
    return "Korrekte Bögen in das System übertragen";
  }
}
