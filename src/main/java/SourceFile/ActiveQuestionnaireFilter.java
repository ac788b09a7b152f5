/*
 * Accepts an object, cast to Person, exactly when its getArchived() returns true.
 */
package SourceFile;

final class ActiveQuestionnaireFilter extends FormatHelper {
   @Override
   public final boolean accept(Object obj) {
      Person questionnaire = (Person)obj;
      return questionnaire.getArchived();
   }
}
