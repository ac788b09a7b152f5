package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Layout der Werte (in genau einer oder mehreren Spalten).
 */
public enum ContentMode {

  /** Eine Spalte mit einer Ganzzahl */
  ONE_INT("oneInt", "Eine Spalte mit einer Ganzzahl"),

  /** Werte in mehreren Spalten ausgeben pro #-Gruppe im Format */
  ONE_PER_HASHGROUP("onePerHashgroup", "Eine Spalte pro #-Gruppe im Format"),

  /** Wert formatiert in einer Spalte */
  FORMATTED("formatted", "Eine Spalte, laut Format");

  /**
   * fromCode matches this field exactly, including case.
   */
  String code;

  private String label;

  /**
   * Erzeugt eine neue Enum-Konstante.
   *
   * @param code Code
   * @param label Darstellung bei der Auswahl
   */
  private ContentMode(@NonNls final String code, final String label) {
    this.code = code;
    this.label = label;
  }

  /**
   * Erzeugt aus einem Code (z.B. für eine Auswahl) die Enumkonstante.
   *
   * @param code Code
   * @return Enum
   */
  public static ContentMode fromCode(@NonNls final String code) {
    // Returns null for an unknown or null code rather than throwing.
    for (final ContentMode area : values()) {
      if (area.code.equals(code)) {
        return area;
      }
    }
    return null;
  }

  /**
   * Gibt den Modus passend zur Formatierung zurück.
   *
   * @param formatted Formatierte Darstellung?
   * @return FORMATTED oder ONE_INT
   */
  public static ContentMode forFormatted(final boolean formatted) {
    // Never returns ONE_PER_HASHGROUP; that mode is reachable only through fromCode or by direct
    // use.
    return formatted ? FORMATTED : ONE_INT;
  }

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    return this.label;
  }

}
