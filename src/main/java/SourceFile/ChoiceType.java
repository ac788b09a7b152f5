/*
 * Two question kinds, each with a display label that toString returns and an integer code;
 * fromCode maps a stored code back to its constant.
 */
package SourceFile;

public enum ChoiceType
{
   SINGLE("single choice", 1),
   MULTI("multiple choice", 2);

   private String label;
   int code;

   ChoiceType(String label, int code)
   {
      this.label=label;
      this.code=code;
   }

   public final String toString()
   {
      return label;
   }

   /**
    * Searches the constants in order; any code other than 1 or 2 throws IllegalArgumentException.
    */
   public static ChoiceType fromCode(int value)
   {
      for(ChoiceType c : values())
      {
         if(c.code==value)
         {
            return c;
         }
      }

      throw new IllegalArgumentException("No such Scoring Type: "+value);
   }
}
