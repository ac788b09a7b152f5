/*
 * Shows 1-based row numbers as strings, so row index 0 displays "1".
 */
package SourceFile;

public final class NumberColumn
      extends TableColumn2
{
   protected NumberColumn()
   {
   }

   @Override
   public final String getTitle()
   {
      return "Nr.";
   }

   @Override
   public final Class getType() {
      return String.class;
   }

   @Override
   public final Object getValue(int index) {
      return "" + (index+1);
   }
}
