/*
 * Export renderer built with the base renderer's true flag. In NORMAL mode, execute registers
 * every flat catalog of the questionnaire with the evaluation and dispatches the close event
 * before the base rendering runs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExportJob2 extends QuestionnairePdfRenderer {

    public ExportJob2() {
        super(true);
    }

    @Override
    public final void execute() {
        if (mode == RenderMode.NORMAL) {
            Evaluation evaluation = AppContext.getEvaluation();
            java.util.List fragenbestand = pqs.getQuestionsFlat();
            for (Iterator it = fragenbestand.iterator(); it.hasNext(); ) {
                QuestionCatalog2 q = (QuestionCatalog2)it.next();
                evaluation.addCatalog(q);
            }
            DataChangeDispatcher.dispatch(CloseHandler.getInstance());
        }

        try {
            super.execute();
        }
        finally {
            // Idle is dispatched on every run, including non-NORMAL modes that never dispatched
            // the close event.
            DataChangeDispatcher.dispatch(IdleHandler.getInstance());
        }
    }

}
