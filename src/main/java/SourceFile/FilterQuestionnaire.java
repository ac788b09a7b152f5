/*
 * Builds a questionnaire that exercises conditional blocks. The top block gets a subheading, a
 * random number of scaled statements and a yes/no question. Child blocks are then created below
 * it, and a filter built from an earlier question is attached to some of them. Because each
 * block's statement count is drawn at random, every build gives a different layout. The returned
 * position covers only the items in the top block.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Vector;

/**
 * Filterfragebogen
 *
 */
final class FilterQuestionnaire extends Catalog  {

    /**
     * This constructor is private, so code outside the class creates instances through the
     * byte-argument constructor, which delegates here.
     */
    private FilterQuestionnaire() {
    }

    @Override
    int fillQuestions(QuestionBlock block, int curPos) {
        AnswerRange2 scaleSpec;
        Language de = Language.getLanguage("de");
        scaleSpec = AnswerRange2.create(de, "trifft kaum zu", "trifft vollkommen zu", 7, OptimumSide.LEFT, new HashMap());
        // Statements start one position past the caller's value. For example, with curPos 1 the
        // first statement gets position 2.
        int question = curPos + 1;
        Question3.createSubHeading("Allgemeine Fragen", block, 1, false);
        // randomBetween(2, 6) sets how many placeholder statements are added. Each text carries i
        // + 1, so the statements read Frage 1, Frage 2 and so on.
        int count = RandomIds.randomBetween(2, 6);
        for (int i = 0; i < count; i++) {

            addQuestion("Im Allgemeinen, Frage " + (i + 1) + " ", scaleSpec, block, question++);

        }
        // The returned question is kept because the Referate block's filter below refers to it.
        Question3 allgemein = addChoiceQuestion("Wurden Referate gehalten?", block, question++, "ja", "nein");
        // Position nach den Fragen des obersten Blocks
        int nextPos = question;

        // This child block sits under the top block at order 1 and is obtained through findByData
        // from the data that describes it.
        QuestionBlock refDB = QuestionBlock.findByData(new QuestionBlockData("Referate", block, 1, false, false, RepeatMode.VERANSTALTUNG));

        // The condition links this block to the yes/no question with the answer value ja.
        refDB.addFilter(new QuestionCondition(allgemein, FilterCondition.ANY, LogicOperator.OR, "ja"));

        count = RandomIds.randomBetween(2, 6);
        // Positions restart at 0 inside each child block and are independent of the top block's
        // counter.
        question = 0;
        for (int i = 0; i < count; i++) {
            addQuestion("Zu den Referaten, Frage " + (i + 1) + " ", scaleSpec, refDB, question++);
        }
        QuestionBlock ichBlock = QuestionBlock.findByData(new QuestionBlockData("Fragen zum Ich", block, 2, false, false, RepeatMode.VERANSTALTUNG));

        count = RandomIds.randomBetween(2, 6);
        question = 0;
        for (int i = 0; i < count; i++) {
            addQuestion("Zum ich, Frage " + (i + 1) + " ", scaleSpec, ichBlock, question++);
        }

        Vector<String> kinder = new Vector<>();
        kinder.add(truncate("Keine"));
        kinder.add(truncate("Eins"));
        kinder.add(truncate("Mehrere"));
        kinder.add(truncate("Viele"));

        // The question goes after the statements in the same block. It is the source of the nested
        // block's filter below.
        Question3 kinderFrage = Question3.createMultipleChoiceSimple("Wieviele Kinder haben Sie? (Dann kommt ein neuer Block)", defaultChoice, ichBlock, question++, false, false, kinder);
        // This block is nested: its parent is ichBlock, not the top block, and it has order 1
        // within that parent.
        QuestionBlock kinderDB = QuestionBlock.findByData(new QuestionBlockData("Kinder", ichBlock, 1, false, false, RepeatMode.VERANSTALTUNG));

        // Three of the four options are listed; Keine is left out.
        kinderDB.addFilter(new QuestionCondition(kinderFrage, FilterCondition.ANY, LogicOperator.OR, "Eins", "Mehrere", "Viele"));

        count = RandomIds.randomBetween(2, 6);
        question = 0;
        for (int i = 0; i < count; i++) {
            addQuestion("Zu den Kindern, Frage " + (i + 1) + " ", scaleSpec, kinderDB, question++);
        }
        QuestionBlock abschlussBlock = QuestionBlock.findByData(new QuestionBlockData("Vor dem Abschluss", block, 3, false, false, RepeatMode.VERANSTALTUNG));

        count = RandomIds.randomBetween(2, 6);
        question = 0;
        for (int i = 0; i < count; i++) {
            addQuestion("Vor dem  Abschluss, Frage " + (i + 1) + " ", scaleSpec, abschlussBlock, question++);
        }
        // The variable is reused for the fourth child block because the previous block is already
        // fully set up.
        abschlussBlock = QuestionBlock.findByData(new QuestionBlockData("Abschluss", block, 4, false, false, RepeatMode.VERANSTALTUNG));

        count = RandomIds.randomBetween(2, 6);
        question = 0;
        for (int i = 0; i < count; i++) {
            addQuestion("Zum Abschluss, Frage " + (i + 1) + " ", scaleSpec, abschlussBlock, question++);
        }
        // This is the position after the yes/no question, taken before the child blocks were
        // filled. With curPos 1 and four statements it is 7.
        return nextPos;
    }

    @Override
    public String getDescription() {
        return "Enthält Filterfragen, um diese Funktion mal auszuprobieren";
    }

    @Override
    public String getTitle() {
        return "Fragebogen mit Filtern";
    }

    @Override
    public String getShortTitle() {
        return "Fragenbogen";
    }

    /**
     * The byte argument is ignored; this constructor only calls the private one.
     */
    FilterQuestionnaire(byte unused) {
        this();
    }
}
