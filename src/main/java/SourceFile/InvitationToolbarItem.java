package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * Toolbar entry of the project window: sends the participants their access data.
 */
public final class InvitationToolbarItem extends ResultTab {

    @Override
    public String getTitle() {
        return Messages.getDefaultMessage("questorpro.participantsendemailpersp.bt");
    }

    @Override
    protected List buildItems(ParticipantType type) {
        return Collections.singletonList(new AbstractView[] { new EmailParticipantPerspective() });
    }
}
