/*
 * Adds a section on student presentations: a subheading followed by four statements on one shared
 * scale. Numbering starts at 1, and the method returns the next free position.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

/**
 * Fragen zu den Referaten
 *
 */
public final class PresentationCatalog extends Catalog {
    @Override
    int fillQuestions(QuestionBlock block, int curPos) {
        // Die Positionen beginnen unabhängig vom Aufrufer immer bei 1
        curPos = 1;
        AnswerRange2 scaleSpec;

        Question3.createSubHeading("Fragen zu Referaten", block, curPos++, false);

        Language de = Language.getLanguage("de");
        // The scale is created once and reused for all four statements, so changing it here
        // changes all of them.
        scaleSpec = AnswerRange2.create(de, "trifft kaum zu", "trifft vollkommen zu", 7, OptimumSide.LEFT, new HashMap());

        addQuestion("Die Referate der Studierenden sind interessant.", scaleSpec, block, curPos++);
        addQuestion("Die Referate sind strukturiert und verständlich.", scaleSpec, block, curPos++);
        addQuestion("Die Referate sind nützlich und wertvoll.", scaleSpec, block, curPos++);
        addQuestion("Die Referenten werden durch die Dozentin/den Dozenten adäquat ergänzt.", scaleSpec, block, curPos++);

        // The subheading takes 1 and the statements take 2 through 5, so this returns 6.
        return curPos;
    }

    @Override
    public String getTitle() {
        return "Fragen zu Referaten";
    }

    @Override
    public String getShortTitle() {
        return "Fragen zu Referaten";
    }

    @Override
    public String getDescription() {
        return "Dieser Katalog stellt fragen zu Referaten";
    }
}
