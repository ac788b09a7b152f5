package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Mögliche Layoutvarianten für Zahlenwertfragen.
 */
public enum NumberLayout {

 /** Matrix-Layout (Standard). */
 MATRIX("matrix", Messages.getDefaultMessage("numberquestionlayout.matrix")),

 /** RECO-Layout; nur auswählbar, wenn die Zahlenerkennung freigeschaltet ist. */
 RECO("reco", Messages.getDefaultMessage("numberquestionlayout.reco"));

  /** ID. */
  public String code;

  public String label;

  /** Name of the layout in the TYPE attribute of the questionnaire description: the code. */
  public String xmlName;

  /** zwischengespeicherte Liste der verfügbaren Layouts */
  private static List available;

  /**
   * Erzeugt eine neue Enum-Konstante.
   *
   * @param code Code
   * @param label Darstellung bei der Auswahl
   */
  private NumberLayout(@NonNls final String code, final String label) {
    this.code = code;
    this.label = label;
    this.xmlName = code;
  }

  /**
   * Erzeugt aus einem Code (z.B. für eine Auswahl) die Enumkonstante.
   *
   * @param code Code
   * @return Enum
   */
  public static NumberLayout fromCode(@NonNls final String code) {
    // Returns null for an unknown code and also for null, since equals(null) is false.
    for (final NumberLayout answer : values()) {
      if (answer.code.equals(code)) {
        return answer;
      }
    }
    return null;
  }

  /**
   * Gibt die Liste der verfügbaren Layouts zurück.
   *
   * @return Liste der verfügbaren Layouts
   */
  public synchronized static List availableLayouts() {
    // Built on the first call and then reused, so a later change of the NUMBER_RECOGNITION feature
    // is not reflected. synchronized keeps two threads from building the list at once.
    if (available == null) {
      final List availableLayouts = new ArrayList();
      availableLayouts.add(MATRIX);
      if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
        availableLayouts.add(RECO);
      }
      // Callers get an unmodifiable list and cannot add layouts to it.
      available = Collections.unmodifiableList(availableLayouts);
    }
    return available;
  }

  /** The layouts offered for selection; see availableLayouts. */
  public static List asList() {
    return availableLayouts();
  }

  /**
   * Gibt das globale Setting für Zahlenwertfragen zurück.
   *
   * @param perQuestion Modus pro Frage?
   * @return NumberLayout
   */
  public static NumberLayout forSetting(final boolean perQuestion) {
    // Gives MATRIX only when recognition is off and perQuestion is false. For example, off with
    // true gives RECO, and on with false gives RECO.
    return (!Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION) && !perQuestion) ? MATRIX : RECO;
  }

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    return this.label;
  }

}
