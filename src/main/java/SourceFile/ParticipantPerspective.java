/*
 * Groups the participant pages and decides which one opens first. buildItems puts a creation page
 * and a list page in the first entry, then a column panel, and an e-mail page while hasExtraTab
 * returns true, as it does here. getDefaultTab shows the creation page only while firstVisit is
 * set and the evaluation has no participant records; reset clears firstVisit, so later visits open
 * the list.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ParticipantPerspective extends ResultTab
{

    public ParticipantPerspective()
    {
        firstVisit = true;
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("questorpro.participantpersp.bt");
    }

    protected final List buildItems(ParticipantType minUserLevel)
    {
        participantsTab = new RespondentCreatePage();
        participantsListTab = new ParticipantPerspective2();
        if(hasExtraTab())
            return Arrays.asList(new AbstractView[][] {
                new AbstractView[] {
                    participantsTab, participantsListTab
                }, new AbstractView[] {
                    new RespondentColumnPanel()
                }, new AbstractView[] {
                    new EmailParticipantPerspective()
                }
            });
        else
            return Arrays.asList(new AbstractView[][] {
                new AbstractView[] {
                    participantsTab, participantsListTab
                }, new AbstractView[] {
                    new RespondentColumnPanel()
                }
            });
    }

    protected boolean hasExtraTab()
    {
        return true;
    }

    public final AbstractView getDefaultTab()
    {
        // Example: a new project with no records opens on the creation page; once reset has run,
        // or as soon as records exist, the list page opens instead.
        return firstVisit && !ParticipantRecord.existsInProject(AppContext.getEvaluation()) ? ((AbstractView) (participantsTab)) : ((AbstractView) (participantsListTab));
    }

    public final void reset()
    {
        super.reset();
        firstVisit = false;
    }

    public final String getDescription()
    {
        return Messages.getDefaultMessage("questorpro.participantpersp.tt");
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("questorpro.participantpersp.ti");
    }

    @NonNls
    public final String getIconResource()
    {
        return "icon_participants.png";
    }

    public final String getIconName()
    {
        ParticipantType level = AppContext.getEvaluation().getParticipantType();
        // Returns null for every level except ANONYMOUS; for anonymous surveys it returns a fixed
        // text saying that anonymous respondents cannot be managed.
        return level != ParticipantType.ANONYMOUS ? ((String) (null)) : "Anonyme Befragte können nicht verwaltet werden.";
    }

    private RespondentCreatePage participantsTab;
    private ParticipantPerspective2 participantsListTab;
    /**
     * Starts true in the constructor and is only ever set back to false, by reset.
     */
    private boolean firstVisit;

    static 
    {
        Logger.getLogger(ParticipantPerspective.class);
    }
}
