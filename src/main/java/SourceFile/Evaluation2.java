/*
 * Holds one evaluation's name, code, language, owning ScoringType and position; equality and
 * hashing rest only on id.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.Serializable;

public final class Evaluation2 implements Serializable {
  
  Integer id;
  String name;
  String code;  
  int importance;
  ScoringType owner;
  int position;
  Language language;
  
  /**
   * Leaves every field at its default, including a null id.
   */
  Evaluation2() {
  }
  
  /**
   *  Konstruktor
   *
   * @param name Name
   * @param language Sprache
   * @param code Code
   * @param owner zugehöriger Bewertungstyp
   * @param reportType Auswertungstyp, dessen importance übernommen wird
   * @param pos Position
   */
  public Evaluation2(String name, Language language, String code,  
      ScoringType owner, ReportType reportType, int pos) {
    this.name = name;
    this.language = language;
    this.code = code;
    this.owner = owner;
    // Copies the numeric importance, e.g. 1 for DETAIL; a null reportType throws
    // NullPointerException.
    this.importance = reportType.importance; 
    this.position = pos;
  }
  
  
  @Override
  public final boolean equals(Object o) {
    if(this==o) {
      return true;
    }
    else if(o==null || getClass()!=o.getClass()) {
      return false;
    }
    else if(id==null) {
      return false;
    }
    
    Evaluation2 other = (Evaluation2) o;
    
    if(!this.id.equals(other.id)) {
      return false;
    }
    return true;
  }
  
  @Override
  public final int hashCode() {
    if(id!=null) {
      return id.hashCode();
    }
    else {
      // Objects lacking an id all hash to 0, which equals allows.
      return 0;
    }
  }
}
