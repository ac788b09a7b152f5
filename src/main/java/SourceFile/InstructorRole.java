/*
 * Two instructor roles, each with a German display label and a fixed index (0 for DOZENT, 1 for
 * TUTOR).
 */
package SourceFile;

public enum  InstructorRole
{
   DOZENT("DozentIn", 0),
   TUTOR("Übungsgruppenleiter" +
         "In", 1);

   String label;
   private int index;

   InstructorRole(String label, int index)
   {
      this.label = label;
      this.index = index;
   }
}
