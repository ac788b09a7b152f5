/*
 * Multi-action that sets each selected course's paper-questionnaire permission to ALLOWED; its
 * name is the German activate verb.
 */
package SourceFile;

final class ActivateStateAction extends PaperQuestStateAction {

   private ActivateStateAction() {
      super((byte) 0);
   }

   @Override
   protected final Permission getPaperQuestMode() {
      return Permission.ALLOWED;
   }

   @Override
   public final String getName() {
      return "Aktivieren";
   }

   /**
    * The byte argument is ignored; this only calls the private constructor.
    */
   ActivateStateAction(byte b) {
      this();
   }

}
