package SourceFile;

/**
 * Status der Einbindung ins Portal.
 */
public enum OnlineStatus {

  /** nicht mit Portal verbunden */
  OFFLINE("Nicht im Portal", 0),

  /** mit Portal verbunden */
  ONLINE("Im Portal eingebunden", 1);

  /**
   * The codes are 0 and 1. fromCode compares this field, not the ordinal, so reordering the
   * constants keeps the mapping.
   */
  int code;

  /** lesbare Anzeige */
  public String label;

  /**
   * Erzeugt eine neue Enum-Konstante.
   * @param label lesbare Beschreibung
   * @param code Code
   */
  OnlineStatus(final String label, final int code) {
    this.label = label;
    this.code = code;
  }

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    return this.label;
  }

  /**
   * Liefert die Enumkonstante zum Code.
   * @param code Code
   * @return passende Konstante
   * @throws IllegalArgumentException wenn es keine Konstante zum Code gibt
   */
  public static OnlineStatus fromCode(final int code) {
    for (final OnlineStatus answer : values()) {
      if (answer.code == code) {
        return answer;
      }
    }
    // Unlike the fromCode methods of NumberLayout and ContentMode, an unknown code throws here
    // instead of returning null.
    throw new IllegalArgumentException("No such OnlineStatus: " + code);
  }

}
