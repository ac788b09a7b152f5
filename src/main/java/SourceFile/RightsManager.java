package SourceFile;

import org.apache.log4j.Logger;

/**
 * Grants users access to the areas (subjects) they work in.
 */
final class RightsManager {

    private static final Logger log = Logger.getLogger(RightsManager.class);

    private RightsManager() {
    }

    /**
     * Gives the user access to the subject with the given id, the subject of a project opened
     * from within the given parent subject, unless the user has it already. The change is saved.
     */
    static void grantAccess(User user, Subject parent, Integer subjectId) {
        if (user == null || subjectId == null) {
            return;
        }
        Subject subject = Subject.loadFromDB2(subjectId);
        if (subject == null || user.hasSubject(subject)) {
            return;
        }
        user.addSubject(subject);
        user.save();
        if (log.isDebugEnabled()) {
            log.debug("granted " + user + " access to " + subject + " (below " + parent + ")");
        }
    }
}
