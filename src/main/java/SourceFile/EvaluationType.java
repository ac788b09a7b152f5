/*
 * Lists the four phases of an evaluation. Each has a label, a title and a description, and the
 * tooltip repeats the description.
 */
package SourceFile;

public enum EvaluationType {
   PREPARE("Vorbereiten", "Vorbereitung der Evaluation", "Eine Evaluation in Vorbereitung erm\u00f6glicht folgende Aktionen: Erzeugung und Versand von Tokens. Ausdruck von Frageb\u00f6gen.", 0),
   RUN("Durchf\u00fchren", "Durchf\u00fchrung der Evaluation", "Befindet sich eine Evaluation in Durchf\u00fchrung, dann sind die Frageb\u00f6gen ver\u00f6ffentlicht. In dieser Zeit k\u00f6nnen keine \u00c4nderungen an den Fragen mehr gemacht werden.", 1),
   ANALYZE("Analysieren", "Analyse der Ergebnisse", "Eine Evaluation in Analyse"+
            "bedeutet, dass keine Bewertungen mehr hinzukommen k\u00f6nnen. " +
    "Die Auswertungen k\u00f6nnen nun erzeugt und publiziert werden", 3),
   FINISHED("Ver\u00f6ffentlichen", "Publikation der Ergebnisse", "Ist eine Evaluation abgeschlossen, dann k\u00f6nnen die Ergebnisse der Analyse " +
            "betrachtet werden. Auswertungen k\u00f6nnen weiterhin erzeugt werden.", 2);


   public String  label;
   public String description;
   public String title;
   /** Shown when pointing at the phase: its description. */
   public String tooltip;
   /**
    * This is the stored numeric value, not the declaration position. ANALYZE is 3 and FINISHED is
    * 2, so ordinal() and code differ for those two.
    */
   int code;

   EvaluationType(String label, String title, String description, int code) {
      this.label = label;
      this.title = title;
      this.description = description;
      this.tooltip = description;
      this.code = code;
   }

   /**
    * Searches all constants in turn. A code with no match, such as 4, throws
    * IllegalArgumentException.
    */
   public static EvaluationType fromCode(int code) {
      for (EvaluationType type : values())
         if (type.code == code)
            return type;
      throw new IllegalArgumentException();
   }
   
   public final String toString() {
      // Shows the label wherever the phase is turned into text.
      return label;
   }

}
