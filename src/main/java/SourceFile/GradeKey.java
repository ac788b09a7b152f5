package SourceFile;

import org.apache.log4j.Logger;

/**
 * Stellt einen Punktschlüssel bzw. eine Notenstufe dar.
 */
public class GradeKey implements Comparable {
  private static final Logger logger = Logger.getLogger(GradeKey.class);

  /**
   * {@link TextDescriber} zum Rendern von {@link GradeKey}.
   */
  public static final TextDescriber renderer = new GradeKeyRenderer();

  /**
   * Platzhalter für eine möglicherweise veränderte Gleitklausel.
   */
  public static final GradeKey CHANGED_PLACEHOLDER = new GradeKey(Integer.valueOf(-1), "<Gleitklausel wurde evt. verändert. Bitte überprüfen Sie diese in der Notenstufenperspektive.>");

  /**
   * Platzhalter für "keine Note".
   */
  public static final GradeKey NO_GRADE = new GradeKey(Integer.valueOf(-1), Messages.getDefaultMessage("klausgrade.no.grade"));

  /**
   * Punktgrenze der Note; negativ bei Platzhaltern.
   */
  public Integer points;

  /**
   * Bezeichnung der Note.
   */
  public String label;

  /**
   * Die besitzende {@link GradingKeyList}.
   */
  private GradingKeyList owner;

  /**
   * Kennzeichnet eine Sondernote (im CSV mit "X" markiert).
   */
  public boolean exceptional;

  /**
   * Erzeugt einen {@link GradeKey} ohne Besitzer.
   *
   * @param uptopoints Punktgrenze der Note.
   * @param label      Label der Note.
   */
  public GradeKey(final Integer uptopoints, final String label) {
    this(uptopoints, label, null);
  }

  /**
   * Erzeugt einen {@link GradeKey}.
   *
   * @param uptopoints Anzahl der zum Erreichen der Note notwendigen Prozente.
   * @param label      Label der Note.
   * @param owner      Die besitzende {@link GradingKeyList}, darf null sein.
   */
  public GradeKey(final Integer uptopoints, final String label, final GradingKeyList owner) {
    // owner may be null. In that case the setters change the value without notifying anyone.
    this.points = uptopoints;
    this.label = label;
    this.owner = owner;
  }

  /**
   * Setzt das Label der Note und benachrichtigt den Besitzer.
   *
   * @param label Das neue Label.
   */
  public final void setLabel(final String label) {
    this.label = label;
    logger.debug("cache.setModified");
    if (owner != null) {
      owner.notifyChanged();
    }
  }

  /**
   * Liefert die Punktzahlgrenze der Note.
   *
   * @return Punktzahl.
   */
  public Integer getPoints() {
    return points;
  }

  /**
   * Liefert die um eins erhöhte Punktgrenze der vorangehenden Note oder 0,
   * wenn es keine vorangehende Note gibt.
   *
   * @return Untere Punktgrenze der Note.
   */
  public Integer getPosition() {
    int i;
    // Uses the keys of the global exam definition, not those of the owner.
    final QuestionCatalog2 grading = Application.getExamDefinition();
    // indexOf matches by equals (label and points), not by identity. The first key, or a key not
    // in the list, gives 0. If the previous limit is 49, the result is 50.
    if ((i = grading.getGradeKeys().indexOf(this)) <= 0) return Integer.valueOf(0);
    return Integer.valueOf(grading.getEntry(i - 1).getPoints().intValue() + 1);
  }

  //-----------------------------------------------------------------------------------------------

  /**
   * Setzt neue Punkte.
   *
   * @param points Anzahl der minimal zum Erreichen der Note notwendigen Prozente.
   */
  public final void setPoints(final Integer points) {
    // Always re-sorts and notifies the owner if there is one.
    setPointsAndNotify(points, true);
  }

  /**
   * Setzt neue Punkte.
   *
   * @param toPoints Minimale Anzahl der zum Erreichen der Note notwendigen Prozente.
   * @param notify   true sortiert die besitzende {@link GradingKeyList} neu und benachrichtigt sie.
   */
  public final void setPointsAndNotify(final Integer toPoints, final boolean notify) {
    // The value is set before sorting, so the owner sorts by the new limit.
    points = toPoints;

    logger.debug("cache.setModified");
    // With notify false the owner's order is left as it is, and the caller must sort.
    if (notify && owner != null) {
      // Sortierung ggf. ändern
      owner.sortEntries();
      // und Ereignis absetzen
      owner.notifyChanged();
    }
  }

  /**
   * Sortiert Notenstufen nach ihren Grenzen.
   * Noten mit negativer Punktgrenze kommen ans Ende und werden untereinander nach Label sortiert.
   *
   * @param other Vergleichsobjekt, nicht null.
   *
   * @return Vergleichsergebnis.
   */
  public final int compareKeys(final GradeKey other) {
    //Negative Punktgrenzen nach hinten.
    if (points.intValue() < 0) {
      // When both limits are negative, placeholders are ordered by localized label.
      if (other.points.intValue() < 0) {
	return Messages.compareLocalized(label, other.label);
      } else {
	return 1;
      }
    } else if (other.points.intValue() < 0) {
      return -1;
    } else {
      // For example, 30 against 50 gives -20. Equal limits with different labels compare 0, so
      // this order is not consistent with equals.
      return points.intValue() - other.points.intValue();
    }
  }

  /**
   * Gibt zurück, ob die Objekte gleich sind, d.h. gleiches Label und gleicher Punktwert.
   *
   * @param o Vergleichsobjekt.
   *
   * @return true, wenn gleich, andernfalls false.
   */
  @Override
  public boolean equals(final Object o) {
    //true, wenn this==other.
    if (this == o) return true;
    //false, wenn anderes Objekt null oder anderer Typ.
    if (!(o instanceof GradeKey)) return false;

    final GradeKey grade = (GradeKey)o;

    //beide Label müssen gleich sein.
    if (label != null ? !Messages.equalsCollated(label, grade.label) : grade.label != null) return false;
    //beide Punktewerte müssen gleich sein.
    if (!(points != null ? points.equals(grade.points) : grade.points == null)) return false;

    return true;
  }

  /** Liefert HashCode dieses Objekts.
   * @return 29 * points.hashCode() + label.hashCode().
   */
  @Override
  public int hashCode() {
    return 29 * (points != null ? points.hashCode() : 0) + (label != null ? label.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Shows the label and the limit; GradeKeyRenderer shows the label only.
    return label + " (" + points + ")";
  }

  /**
   * Liefert Vergleichsergebnis zurück.
   *
   * @param otherGradesKey Das Vergleichsobjekt.
   *
   * @return Vergleichsergebnis.
   */
  @Override
  public int compareTo(final Object otherGradesKey) {
    final GradeKey gk = this;
    final GradeKey otherGk = (GradeKey) otherGradesKey;
    // other must be a GradeKey, or the cast throws ClassCastException.
    return gk.compareKeys(otherGk);
  }
}
