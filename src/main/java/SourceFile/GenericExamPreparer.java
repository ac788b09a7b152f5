package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import org.apache.log4j.Logger;

/**
 * Prepares printing in generic question mode. A generic exam is printed from one default
 * participant, so one is created when the exam has no participant yet.
 */
final class GenericExamPreparer {

    private static final Logger log = Logger.getLogger(GenericExamPreparer.class);

    private GenericExamPreparer() {
    }

    static void prepare() {
        if (!Course2.findAll(Application.getDocumentRoot()).isEmpty()) {
            return;
        }
        Course2 participant = KlausMain.createDefaultPermutation();
        log.debug("created default participant " + participant.getId() + " for generic exam");
        AppContext.refreshCurrent();
    }
}
