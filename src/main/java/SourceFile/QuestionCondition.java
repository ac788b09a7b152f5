package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Class represents the connection of a question and an answer with all relevant data
 */

public class QuestionCondition {
   static {
      Logger.getLogger(QuestionCondition.class);
   }

   //<editor-fold defaultstate="collapsed" desc="attributes">
   public Question3 model;

   public FilterCondition context;
   public LogicOperator scale;

   /*
   the list of answers, in canonical language!
   */
   private List answers;
   //</editor-fold>

   private int           selectedIndex = -1;

   /**
    * The first answer goes before the varargs answers. For example, "a" with "b" and "c" gives [a,
    * b, c].
    */
   public QuestionCondition(Question3 model, FilterCondition context, LogicOperator scale, String answer, String... answers) {
      final ArrayList answerList = new ArrayList(Arrays.asList(answers));
      answerList.add(0, answer);
      init(model, context, scale, answerList);
   }

   public QuestionCondition(Question3 model, FilterCondition context, LogicOperator scale, List answers) {
      this.init(model, context, scale, answers);
   }

   private void init(Question3 model, FilterCondition context, LogicOperator scale, List answers) {
      this.model = model;
      this.context = context;
      this.scale = scale;
      // The list is copied, so later changes to the caller's list do not affect this object. Null
      // gives an empty list.
      if (answers != null) {
         this.answers = new ArrayList(answers);
      } else {
         this.answers = new ArrayList();
      }
   }

   /**
    * returns the possible answers as objects in the order of the answers.
    * If no language are given, the default language is usede
    * @param  theLang the language to translate to.
    * @return the answers of the question, translated.
    */
   public final List getAnswers(Language theLang) {
      // For a null or canonical language the internal list itself is returned. Otherwise each
      // stored answer is looked up by its position in the canonical list, and the answer at that
      // position in the translated list is used. Every stored answer must appear in the canonical
      // list.
      if (theLang != null && !theLang.equals(Language.CANONICAL_LANGUAGE)) {
         final List localizedAnswers = new ArrayList();
         final List canonicalAnswers = model.getAnswerList(Language.CANONICAL_LANGUAGE);
         final List translatedAnswers = model.getAnswerList(theLang);
         final Iterator inner = answers.iterator();
         while (inner.hasNext()) {
            String current = (String) inner.next();
            final int postion = canonicalAnswers.indexOf(current);
            localizedAnswers.add(translatedAnswers.get(postion));
         }
         return localizedAnswers;
      } else {
         return answers;
      }
   }

   @Override
   @SuppressWarnings({"HardCodedStringLiteral"})
   public @NonNls  String toString() {
      // Only the first 10 characters of the question text are shown.
      return Stuff.truncate(model.getQuestionText(Language.CANONICAL_LANGUAGE),
                     10) + "; " +
            context + "; " + scale + "; answers: " +
            answers.size();
   }
}
