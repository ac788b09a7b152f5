/*
 * Background action that creates respondents for RespondentCreatePage, taking the count from its
 * Integer target. It generates all tokens up front, then creates one participant per token,
 * reporting progress and updating the page's statusMessage as it goes. Any failure is rethrown
 * unchanged through rethrow.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;

final class CreateRespondentsTask extends ActionBase {
   private RespondentCreatePage page;

   CreateRespondentsTask(RespondentCreatePage page) {
      this.page = page;
   }

   @Override
   public final void execute() {
      try {
         // Cleared first, so a run that fails before the first participant leaves no text from an
         // earlier run.
         this.page.statusMessage = "";
         Evaluation eval = AppContext.getCurrentEvaluation();
         int count = ((Integer)this.target).intValue();
         List tokens = ParticipantRecord.generateTokens(eval, count);

         for(int index = 0; index < ((Integer)this.target).intValue(); ++index) {
            this.fireProgress(index, ((Integer)this.target).intValue(), "Befragte anlegen", "Lege Befragte an");
            String limitMessage;
            // In the Questor distribution, a non-null licence message stops creation before the
            // next respondent. Respondents created earlier stay created.
            if(Initializer.isQuestorDistribution() && (limitMessage = QuestorApp.buildLimitWarning(1, "Ihre Lizenz lässt nicht zu, dass Sie mehr als {0} Befragte anlegen.")) != null) {
               throw new DetailedException2(limitMessage);
            }

            ParticipantRecord participant = ParticipantRecord.createParticipant(this.page.options.createParticipant((Token)tokens.get(index)));
            this.page.statusMessage = participant.toString();
         }

         // Example: a count of 3 ends with "3 Befragte". A count of 1 keeps that participant's own
         // text.
         if(((Integer)this.target).intValue() > 1) {
            this.page.statusMessage = this.target + " Befragte";
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   @Override
   public final String getName() {
      return "Befragte anlegen";
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   @Override
   public final String getCommandName() {
      return null;
   }

   @Override
   public final String format2(Object param) {
      return null;
   }

   // Passes any throwable on unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
