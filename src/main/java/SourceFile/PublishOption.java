/*
 * Three publishing choices, each shown by its German label; defaultLabel gives the ALWAYS label
 * and allLabels lists every label.
 */
package SourceFile;

import java.util.Calendar;

public enum PublishOption
{
   ALWAYS("Immer"),
   NEVER("Nie"),
   WHEN_AVAILABLE("Wenn verfügbar");

   private Calendar calendar;
   private String label;

   PublishOption(String label)
   {
      calendar=Calendar.getInstance();
      this.label=label;
   }

   public final String toString()
   {
      return label;
   }

   public static String defaultLabel()
   {
      return ALWAYS.label;
   }

   /**
    * Index i of the result holds the label of values()[i], so index 2 is "Wenn verfügbar".
    */
   public static String[] allLabels()
   {
      String[] result;

      result=new String[values().length];

      for(int i=0; i<result.length; i++)
      {
         result[i]=values()[i].label;
      }

      return result;
   }
}
