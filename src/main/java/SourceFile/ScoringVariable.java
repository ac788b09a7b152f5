package SourceFile;

import java.util.HashMap;

/**
 * Variablen im nutzerdefinierten Auswertungsmodus
 */
public enum ScoringVariable
{
   /**
    * Anzahl der korrekt angekreuzten Antwortalternativen.
    */
   A,

   /**
    * TRUE wenn mindestens eine korrekte Antwortalternative angekreuzt ist.
    */
   CX,

   /**
    * TRUE wenn alle korrekten Antworten angekreuzt sind.
    */
   CO,

   /**
    * Anteil der richtigen Antwortalternativen.
    */
   P,

   /**
    * TRUE wenn mindestens eine falsche Antwortalternative angekreuzt ist.
    */
   RX,

   /**
    * TRUE wenn keine korrekte Antwortalternative angekreuzt ist.
    */
   FX,

   /**
    * TRUE wenn alle falschen Antworten angekreuzt sind.
    */
   RO,

   /**
    * TRUE wenn keine falsche Antwortalternative angekreuzt ist.
    */
   FO,

   /**
    * (Global) Ist TRUE wenn keine Antwortalternative entfernt wurde, sonst UNDEFINED.
    */
   NX,

   /**
    * (Global) Ist TRUE wenn alle Antwortalternativen entfernt wurden, sonst UNDEFINED.
    */
   NO;

   /**
    * Trägt den Wert number unter dem Namen dieser Variablen in values ein.
    */
   public final void putValue(HashMap values, Number number)
   {
      // Every value is stored as a Double under the constant's name, such as "CX", so an int 3
      // becomes 3.0. A null number throws NullPointerException.
      values.put( toString(), new Double( number.doubleValue() ) );
   }
}
