/*
 * Defines the publishing tab group: its title, description and tooltip come from message keys, its
 * icon from a fixed resource, and buildItems chooses its pages from the minimum participant level.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class OnlinePublishPerspective extends ResultTab
{

    public OnlinePublishPerspective()
    {
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("questorpro.onlinepublishpersp.bt");
    }

    public final String getDescription()
    {
        return Messages.getDefaultMessage("questorpro.onlinepublishpersp.tt");
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("questorpro.onlinepublishpersp.tt");
    }

    @NonNls
    public final String getIconResource()
    {
        return "icon_online_publish.png";
    }

    protected final List buildItems(ParticipantType minUserLevel)
    {
        // Capacity 2 matches the most entries ever added: the online page plus at most one
        // access-related page.
        List items = new ArrayList(2);
        items.add(new AbstractView[] {
            new OnlinePage()
        });
        // ANONYMOUS gets ShortLinkChecks and a level whose isKnownSubtype is true gets AccessPage;
        // any other level ends up with OnlinePage alone.
        if(minUserLevel == ParticipantType.ANONYMOUS)
            items.add(new AbstractView[] {
                new ShortLinkChecks()
            });
        else
        if(minUserLevel.isKnownSubtype())
            items.add(new AbstractView[] {
                new AccessPage()
            });
        return items;
    }

    static 
    {
        Logger.getLogger(OnlinePublishPerspective.class);
    }
}
