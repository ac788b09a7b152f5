/*
 * Creates the requested number of placeholder participants as a background task, capped by the
 * licence participant limit, and then marks the application as modified. Named participants get a
 * localized first name, a last name ending in a running number, and that number as their group;
 * anonymous ones get empty names and an empty group.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

public final class GeneratePseudoParticipantsAction extends BackgroundTask {
    /**
     * Static, so numbering carries on across runs instead of restarting; it is set once from the
     * filtered participant count and raised before each use, e.g. 12 existing participants make
     * the first new one number 13.
     */
    private static Integer participantCounter;
    boolean anonymous;
    int count;

    @Override
    public final void execute() {
        // numbering continues after the participants that already exist
        if (participantCounter == null) {
            participantCounter = Application.getFilteredParticipants().size();
        }

        int participantLimit = KlausMain.getParticipantLimit();
        // -1 means no limit; otherwise only the free places are filled, e.g. a limit of 100 with
        // 95 present turns a request for 10 into 5, and with no free place a message is reported
        // and nothing is created.
        if (participantLimit != -1) {
            count = Math.min(count, participantLimit - AppContext.getEvaluation().participantCount.count());
            if (count <= 0) {
                MessageBus.reportInfo(Messages.getDefaultMessage("klaus.parti.er.too.many", KlausMain.getParticipantLimit()));
                return;
            }
        }

        for (int i = 0; i < count; i++) {
            participantCounter++;

            String firstName = "";
            String lastName = "";
            String group = "";
            String[] extent = new String[0];
            if (!anonymous) {
                firstName = Messages.getDefaultMessage("genpseudoparticipant.de.firstname");
                lastName = Messages.getDefaultMessage("genpsudoparticipant.de.last.name") + " " + participantCounter;
                group = String.valueOf(participantCounter);
            }
            KlausMain.createPermutationWithReferee(firstName, lastName, group, "", null, false, extent);
        }

        Application.setModified(true);
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("genpseudoparticipantaction.name");
    }
}
