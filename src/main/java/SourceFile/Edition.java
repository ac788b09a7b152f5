package SourceFile;

import de.talvano.zensus.gui.KlausMain;

/**
 * What the professional (IMPP) tier does differently when a new exam is built: the exam has the
 * basic structure, and its sheets use the IMPP answer sheet with 160 answer rows.
 */
public final class Edition {

    private Edition() {
    }

    public static QuestionCatalog2 createExam(Evaluation exam) {
        final QuestionCatalog2 result = KlausMain.createBasicExam(exam);
        Application.setLookMode(AnswerSheetType.IMPP_160);
        return result;
    }
}
