package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * Toolbar entry of the project window: the answer status of the participants, to remind those who have not answered.
 */
public final class ReminderToolbarItem extends ResultTab {

    @Override
    public String getTitle() {
        return Messages.getDefaultMessage("questorpro.participantstatuspersp.bt");
    }

    @Override
    protected List buildItems(ParticipantType type) {
        return Collections.singletonList(new AbstractView[] { new ParticipantStatusPerspective() });
    }
}
