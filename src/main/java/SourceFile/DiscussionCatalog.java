/*
 * Adds a discussion section: a subheading followed by four statements that all share one rating
 * scale. Numbering always starts at 1, and the method returns the next free position.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

/**
 * Fragen zu Diskussionen
 *
 */
public final class DiscussionCatalog extends Catalog {

    @Override
    int fillQuestions(QuestionBlock block, int curPos) {
        // Die Positionen beginnen unabhängig vom Aufrufer immer bei 1
        curPos = 1;
        AnswerRange2 scaleSpec;
        Language de = Language.getLanguage("de");

        Question3.createSubHeading("Fragen zu Diskussionen", block, curPos++, false);

        // The scale is built once per call and shared by all four statements. Changing it here
        // changes all of them.
        scaleSpec = AnswerRange2.create(de, "trifft kaum zu", "trifft vollkommen zu", 7, OptimumSide.LEFT, new HashMap());

        addQuestion("Ich beteilige mich mit Wortbeiträgen.", scaleSpec, block, curPos++);
        addQuestion("Beim Einbringen meiner Beiträge fühle ich mich frei.", scaleSpec, block, curPos++);
        addQuestion("Es finden ausreichend Diskussionen statt.", scaleSpec, block, curPos++);
        addQuestion("Die Diskussionen in der Veranstaltung sind produktiv.", scaleSpec, block, curPos++);


        // Traced: the subheading takes 1 and the statements take 2 through 5, so this returns 6.
        return curPos;
    }

    @Override
    public String getTitle() {
        return "Fragen zu Diskussionen";
    }

    @Override
    public String getShortTitle() {
        return "Fragen zu Diskussionen";
    }

    @Override
    public String getDescription() {
        return "Dieser Katalog stellt Fragen zu Diskussionen in der Veranstaltung";
    }
}
