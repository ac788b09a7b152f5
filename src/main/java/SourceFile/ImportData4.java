package SourceFile;

import java.util.ArrayList;

/**
 * Datenstruktur f?r eine TC-Manager-Importdatenstruktur.
 */
public final class ImportData4 implements ImportData5
{
  // Instanzvariable:
  /** Liste der Eintr?ge. */
  ArrayList entries;

  /** Liste der Kurse. */
  ArrayList courses;
}
