/*
 * Lazily created single QuestionFactory that builds a SignificanceView for a question from the
 * given survey's tally and reports that groups are supported; the private constructor leaves
 * getInstance as the only way to get one.
 */
package SourceFile;

public final class SignificanceFactory extends QuestionFactory {
   private static QuestionFactory instance;

   public static QuestionFactory getInstance() {
      if(instance == null) {
         instance = new SignificanceFactory();
      }

      return instance;
   }

   @Override
   protected final QuestionPanel4 createQuestion(Question4 optionsquestion, Survey parentChart) {
      return new SignificanceView(optionsquestion, parentChart.tally);
   }

   @Override
   public final boolean supportsGroups() {
      return true;
   }

   private SignificanceFactory() {
   }
}
