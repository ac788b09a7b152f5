/*
 * Multi-action that sets each selected course's paper-questionnaire permission to NOT_ALLOWED; its
 * name is the German deactivate verb.
 */
package SourceFile;

final class DeactivateStateAction extends PaperQuestStateAction {

   private DeactivateStateAction() {
      super((byte) 0);
   }

   @Override
   protected final Permission getPaperQuestMode() {
      return Permission.NOT_ALLOWED;
   }

   @Override
   public final String getName() {
      return "Deaktivieren";
   }

   /**
    * The byte argument is ignored; this only calls the private constructor.
    */
   DeactivateStateAction(byte b) {
      this();
   }

}
