/*
 * Perspective for the settings of PDF results, laid out as one column of pages. A help InfoPage
 * comes first, followed by the setting dialogs and the pages that create results. The help HTML
 * and the page list both depend on feature flags, so each feature's text and page appear only when
 * that feature is on. sidePages is empty, so every page is in the main column.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;
import java.util.Vector;

public final class PdfEvaluationPerspective extends GroupedPage {
  @Override
  protected final AbstractView[][] sidePages() { return new AbstractView[0][]; }

  @Override
  public final ModuleInfo getIcons() {
    return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_pdf_erzeugen.png"));
  }

  @Override
  protected final AbstractView[][] mainPages() {
    List<AbstractView> pages= new Vector<AbstractView>();

    String html= "<html><h3>PDF-Ergebnisse</h3>"+
        "In dieser Perspektive finden Sie alle Funktionen rund um das Erzeugen von PDF-Ergebnissen. Im oberen " +
        "Teil sind zunächst einige Sichten, die das Aussehen der erzeugten Dokumente bestimmen."+
        "<br>Die Sichten <i>Einzelergebnisse</i> und <i>Für alle</i> sind für das eigentliche Erzeugen zuständig. " +
        "Es gibt verschiedene Arten von Ergebnisdokumenten: " +
        "<ul>" +
        "<li><b>Aushänge</b> Diese sind geeignet, um öffentlich bekanntgegeben zu werden. Sie enthalten keine "+
        "privaten Textkommentare.</li>"+
        "<li><b>DozentIn</b> Diese sind für die Dozentinnen und Dozenten der Veranstaltungen gedacht. Sie "+
        "enthalten detaillierte Auswertungen und alle Kommentare.</li>";
    // The exercise-group text is gated by isFeatureEnabledOnDevice, while the overall-evaluation
    // text below uses isFeatureEnabled.
    if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
      html+= "<li><b>Übungen</b> Diese Dokumente gehen den Übungsgruppenleiterinnen und -leitern zu. Sie " +
          "enthalten detaillierte Auswertungen der Übungsgruppen" +
          "fragen, inklusive privater Textkommentare.</li>";
    }
    if (Initializer.isFeatureEnabled(Feature.DEKANATSAUSWERTUNG)) {
      html+= "<li><b>Gesamtauswertung</b> Dieses Dokument enthält kompakt die Ergebnisse aller Veranstaltungen, " +
          "eine Zeile pro Veranstaltung. Welche Werte angezeigt werden, richtet sich " +
          "nach den im Katalogdesigner erstellten Indikatoren. Alternativ kann auch ein " +
          "Ranking der Veranstaltungen erstellt werden.</li>";
    }

    html+= "</ul><p>" +
        "Die letzte Sicht <i>Abtippen</i> ermöglicht Ihnen, Freitextkommentare abzutippen. " +
        "Sie erscheinen dann als Texte und nicht mehr als Bildauschnitte im Anhang der Dozentenauswertung.";
    html+= "</html>";

    // The help page is added first, so it heads the column.
    pages.add(new InfoPage(html, "PDF-Auswertungen", "Hilfe", "Hilfe zur aktuellen Perspektive"));

    pages.add(new QuestionnaireDialog(GeneralResultSettings.getInstance()));
    pages.add(new QuestionnaireDialog(NoticeSettings.getInstance()));
    pages.add(new QuestionnaireDialog(DozentSettings.getInstance()));
    // The TextPdfRenderer dialog depends on the same device-level feature as the exercise-group
    // item in the help text.
    if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
      pages.add(new QuestionnaireDialog(TextPdfRenderer.getInstance()));
    }
    pages.add(new ResultsPdfPanel());
    pages.add(new EvaluationsForAllPanel());
    pages.add(new AdvancedSettingsPage());

    // Each page gets its own row with a single column.
    AbstractView[][] rows= new AbstractView[pages.size()][1];
    for(int i= 0; i<rows.length; i++) {
      rows[i][0]= pages.get(i);
    }

    return rows;
  }

  @Override
  public final String getTitle() {
    return "PDF-Auswertungen";
  }

  @Override
  public final String getTooltip() {
    return "Auswertungen auf Papier konfigurieren";
  }

  @Override
  public final String getDescription() {
    return "Auswertungsparameter (Anschreiben usw.) für die Papierauswertungen einstellen";
  }
}
