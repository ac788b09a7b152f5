/*
 * Makes the current evaluation's participant count match the number needed. One is needed in FIXED
 * look mode; otherwise it is the exam definition's permutation count, but at least one. Kept
 * participants get an id type if they have none, and surplus ones are released or missing ones
 * created before the context is refreshed.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.List;

final class CreateParticipantsAction extends BackgroundTask {
    private CreateParticipantsAction() {
    }

    @Override
    public final void execute() {
        List participants = Course2.findAll(AppContext.getCurrentEvaluation());
        int existingCount = participants.size();
        int requiredCount;
        if (Application.getLookMode() == AnswerSheetType.FIXED) {
            requiredCount = 1;
        } else {
            QuestionCatalog2 examDefinition;
            // Math.max keeps an exam definition with zero permutations at one required
            // participant.
            requiredCount = Math.max(1, (examDefinition = Application.getExamDefinition()).permutations.count());
        }

        int index;
        // Only the first min(existing, required) participants are checked. With 5 existing and 3
        // required, indexes 0 to 2 are checked and 3 to 4 are released below.
        for(index = 0; index < existingCount && index < requiredCount; ++index) {
            Course2 participant = (Course2)participants.get(index);
            if (!participant.ident.isAssigned()) {
                participant.setIdType(AttributeKey.KLAUS_PERMUTATION_NUM);
                participant.writeChanges();
            }
        }

        // Release surplus participants or create the missing ones
        if (requiredCount < existingCount) {
            Application.releaseParticipants(participants.subList(requiredCount, existingCount), false);
        } else {
            // With 1 existing and 4 required, three participants are created with empty text
            // fields.
            for(index = existingCount; index < requiredCount; ++index) {
                KlausMain.createPermutation("", "", "", "", new String[0]);
            }
        }

        AppContext.refreshCurrent();
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("klausgenericparticipant.creating.participants", new Object[0]);
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    CreateParticipantsAction(byte unused) {
        this();
    }
}
