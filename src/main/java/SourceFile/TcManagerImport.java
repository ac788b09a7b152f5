package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Import von Kursdaten aus dem TC-Manager.
 */
public final class TcManagerImport extends PageSequence
{
  // Konstruktor:
  /**
   * Erzeugt ein neues Objekt vom Typ {@link TcManagerImport}.
   */
  public TcManagerImport()
  {
    super("Import aus dem TC-Manager");
    initialize();
  }



  /**
   * Erzeugt die Hintergrundaufgabe, die die gew?hlten Kurse ?bernimmt.
   * @return Der Importdienst.
   */
  @Override
  public final BackgroundTask getPanel()
  {
    final CourseUploader uploader = new CourseUploader();
    // The uploader gets the same list object held in the shared settings. The settings must be the
    // ImportData4 from createSettings.
    uploader.courses = ((ImportData4) this.data).courses;

    return uploader;
  }



  /**
   * Gibt den Namen zur?ck.
   * @return Eine kurze Beschreibung dieses Importschrittes:
   * "TC-Manager Import".
   */
  @Override
  public final String getName()
  {
    return "TC-Manager Import";
  }



  /**
   * Erzeugt die Importseiten als Wizard.
   * @return Liste mit den Wizardseiten: Anfrageformular und Kursauswahl.
   */
  @Override
  public final List createPages()
  {
    final Vector pages = new Vector(2);

    // The order sets the wizard order: the inquiry form comes before the course selection.
    pages.add(new InquiryFormPage());
    pages.add(new TcManagerCourseSelectionPage());

    return pages;
  }



  /**
   * Erzeugt eine noch leere Import-Datenstruktur.
   * @return Speicherstruktur f?r die Importdaten.
   */
  @Override
  public final ImportData5 createSettings()
  {
    return new ImportData4();
  }
}
