package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Alle Auswertstyp mit Labels, die im GUI angezeigt werden.
 *
 */
public enum ReportType {
  /**
   * importance does not follow declaration order (QM is 2 but declared last), so ordinal() and
   * compareTo() differ from importance.
   */
  AUSHANG("Aushänge", "Aushänge", 0, null),
  DETAIL("Detail", "Detail", 1, Feature.INVENTAR_HILVE2),
  DOZENT("Dozent", "DozentInnenauswertung", 3, Feature.INDIKATOR_PROFILE),
  EVALWIDE("Eval", "Gesamtdetails", 4, Feature.INDIKATOR_PROFILE),
  QM("Studiendekan", "Dekanatsauswertung", 2, Feature.DEKANATSAUSWERTUNG);
  
  
  public String label;
  
  /**
   * Anzeigename, wird von {@link #toString()} geliefert.
   */
  private String reportName;
  
  /**
   * Numerischer Schlüssel der Auswertungsart.
   */
  public int importance;
  
  /**
   * Benötigtes Feature; <CODE>null</CODE>, wenn immer verfügbar.
   */
  private Feature permission;
  
  ReportType(String label, String reportName, int importance, Feature permission) {
    this.label = label;
    this.reportName = reportName;
    this.importance = importance;
    this.permission = permission;
  }
  
  @Override
  public final String toString() {
    return this.reportName;
  }
  
  
  /**
   * Accepts only values carried by a constant, currently 0 to 4; anything else throws.
   */
  static void checkImportance(int value) {
    for(ReportType rt : ReportType.values()) {
      if(rt.importance==value) {
        return;
      }
    }
    
    throw new IllegalArgumentException("Illegal importance");
  }
  
  /**
   * Liefert Auswerttyp für das angegebene importance Wert.
   *
   *  @param importance the importance value
   *  @return ReportType
   */
  public static ReportType fromImportance(int importance) {
    
    // Unknown values fall back to DETAIL instead of throwing, unlike checkImportance.
    for(ReportType rt : ReportType.values()) {
      if(rt.importance==importance) {
        return rt;
      }
    }
      // wir müssen was zurückgeben, wenn 'importance' ausserhalb des wertebereichs liegt
    return DETAIL;
  }
  /**
   * Liefert Auswerttyp für das angegebene label Wert.
   *
   *  @param label the label
   *  @return ReportType
   */
  public static ReportType fromLabel(String label) {
    
    for(ReportType t : ReportType.values()) {
      // Matches either the short label or the display name; the first constant in declaration
      // order wins, otherwise DETAIL.
      if(Messages.equalsCollated(t.label, label) || Messages.equalsCollated(t.reportName, label)) {
        return t;
      }
    }
    
    // wir müssen was zurückgeben, wenn kein Typ zu 'label' passt
    return DETAIL;
  }
  
  /**
   * Die Liste der verfügbaren Auswertungen, die angezeigt werden sollen.
   */
  private static List availableTypes = null;
  
  /**
   * Liefert die Liste der Auswertungstypen, deren Feature freigeschaltet ist.
   * Die Liste wird beim ersten Aufruf erzeugt und ist unveränderlich.
   */
  public static synchronized List getAvailable() {
    // Built once and cached, so feature changes after the first call are not reflected;
    // synchronized so concurrent first calls build only one list.
    if(availableTypes==null) {
      List tmpTypes = new ArrayList();
      for(ReportType rt : ReportType.values()) {
        if(rt.permission==null || Initializer.isFeatureEnabled(rt.permission)) {
          tmpTypes.add(rt);
        }
      }
      availableTypes = Collections.unmodifiableList(tmpTypes);
    }
    return availableTypes;
  }
}
