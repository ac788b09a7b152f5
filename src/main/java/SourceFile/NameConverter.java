/*
 * Describes a Question3 by its question text in the canonical language, and any other object as an
 * empty string.
 */
package SourceFile;

import de.talvano.common.Language;

final class NameConverter
   implements TextDescriber {
   @Override
   public final String describe(final Object toBeDescribed) {
      if (toBeDescribed instanceof Question3) {
         final Question3 question = (Question3) toBeDescribed;
         return question.getQuestionText(Language.CANONICAL_LANGUAGE);
      } else {
         return "";
      }
   }

}
