/*
 * Multi-action that marks each selected course FROM_EVAL, which PaperQuestStateAction stores by
 * clearing the course's permission attribute.
 */
package SourceFile;

final class TakeOverStateAction extends PaperQuestStateAction {

   private TakeOverStateAction() {
      super((byte) 0);
   }

   @Override
   protected final Permission getPaperQuestMode() {
      return Permission.FROM_EVAL;
   }

   @Override
   public final String getName() {
      return "Von der Evaluation übernehmen";
   }

   /**
    * The byte argument is ignored; this only calls the private constructor.
    */
   TakeOverStateAction(byte b) {
      this();
   }

}
