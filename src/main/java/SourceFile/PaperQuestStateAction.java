/*
 * Base for the multi-actions that write one paper-questionnaire permission to every selected
 * course. Subclasses choose the Permission. execute stores its database value, or clears the
 * course attribute for FROM_EVAL, and writes each course separately.
 */
package SourceFile;

import java.util.List;

abstract class PaperQuestStateAction extends ActionBase {

   private PaperQuestStateAction() {
   }

   @Override
   public final String getCommandName() {
      return null;
   }

   @Override
   public void execute() {
      // target must be a list of courses; an empty list writes nothing.
      List<Course2> courses = (List<Course2>) target;
      for (Course2 course : courses) {
         // Example: TakeOverStateAction returns FROM_EVAL, so each course gets a null attribute
         // rather than a database value.
         if (getPaperQuestMode() == Permission.FROM_EVAL) {
            course.setAttribute(AttributeKey.PAPERQUEST_PER_LMS_ALLOWED, (String) null);
         } else {
            course.setAttribute(AttributeKey.PAPERQUEST_PER_LMS_ALLOWED, getPaperQuestMode().dbValue);
         }
         course.writeChanges();
      }
   }

   protected abstract Permission getPaperQuestMode();

   @Override
   public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }

   @Override
   public final String format2(Object t) {
      return null;
   }

   /**
    * The byte argument is ignored; subclasses call this because the no-argument constructor is
    * private.
    */
   PaperQuestStateAction(byte b) {
      this();
   }
}
