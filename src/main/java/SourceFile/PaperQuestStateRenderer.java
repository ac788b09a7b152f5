/*
 * Text formatter for the permission combo: Permission values show their label field, and any other
 * object falls back to toString.
 */
package SourceFile;

final class PaperQuestStateRenderer implements TextDescriber {

   private PaperQuestSettingsPanel owner;

   PaperQuestStateRenderer(PaperQuestSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public final String describe(Object obj) {
      if (obj instanceof Permission) {
         return ((Permission) obj).label;
      }
      return obj.toString();
   }

}
