package SourceFile;

/**
 * Wrapper for combination of ID number, given name, last name and alias.
 */
public final class Participant {

  /**
   * Participant ID number.
   */
  String idNumber;

  /**
   * Vorname.
   */
  String forename;

  /**
   * Nachname.
   */
  String lastName;

  /**
   * Alias (may be null).
   */
  String alias;

  /**
   * Constructor sets the four variables.
   *
   * @param number     of the participant, uniquely identifying him or her
   * @param aForename  Vorname des Teilnehmers (may be empty)
   * @param aLastName  Nachname des Teilnehmers (may be empty)
   * @param anAlias    alias (may be empty)
   */
  public Participant(String number,
                     String aForename,
                     String aLastName,
                     String anAlias) {
    // Nothing is checked here, so any of the four fields may be null.
    this.idNumber = number;
    this.forename = aForename;
    this.lastName = aLastName;
    this.alias = anAlias;
  }

  /**
   * @return joined values
   */
  @Override
  public final String toString() {
    // Each non-null part is followed by one space, so the result ends with a space. For example,
    // "A", "B", "7" and alias "x" give "A B (7) [x] ".
    StringBuilder res = new StringBuilder();
    res.append(forename != null ? forename + " " : "");
    res.append(lastName != null ? lastName + " " : "");
    res.append(idNumber != null ? "(" + idNumber + ") " : "");
    res.append(alias != null ? "[" + alias + "] " : "");
    return res.toString();
  }
}
