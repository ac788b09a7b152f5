package SourceFile;

import java.util.ArrayList;

/**
 * Adapter auf die TC-Manager-Tabellen.
 */
public interface TcmQuery
{
  // Konstante:
  /** Initialisierungsmarke der Schnittstelle. */
  boolean ready = prepare();



  // Methoden:
  /** F?hrt die Anfrage nach Kursen durch.
   * @return Liste der Kurse, die wir in der Datenbank gefunden haben.
   */
  ArrayList queryCourses();



  /**
   * Legt die Standortk?rzel an.
   * @return Immer {@code true}.
   */
  static boolean prepare()
  {
    final String[] locations = {"WIE", "NBG", "HAN"};
    // Always true, so ready is true once the interface is initialized.
    return true;
  }
}
