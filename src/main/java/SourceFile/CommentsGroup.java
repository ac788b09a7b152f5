/*
 * Defines the comments module as a page group with one main row holding a single CommentsPage
 * built with a null argument, and with no side pages. Both isAvailable and isEnabled2 follow the
 * EDIT_COMMENTS feature flag.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Module for editing and releasing the free-text comments of the participants. Available only
 * with the comment editing feature.
 */
public final class CommentsGroup extends GroupedPage
{
    public CommentsGroup()
    {
    }

    public static boolean isAvailable()
    {
        return Initializer.isFeatureEnabled(Feature.EDIT_COMMENTS);
    }

    public static boolean isEnabled2()
    {
        // Enabled exactly when available, meaning when the feature flag is on.
        return isAvailable();
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        // An empty outer array means the group has no rows of side pages.
        return new AbstractView[0][];
    }

    @Override
    protected final AbstractView[][] mainPages()
    {
        // Each call builds a new CommentsPage instance.
        return new AbstractView[][] {
            {
                new CommentsPage(null)
            }
        };
    }

    public final String getButtonLabel()
    {
        return "Kommentare";
    }

    @Override
    public final String getDescription()
    {
        return "Freitextkommentare bearbeiten und freigeben";
    }

    @Override
    public final String getTitle()
    {
        return "Kommentare";
    }

    public final ModuleInfo getButtonIcons()
    {
        return ModuleInfo.ofNames("sp_kommentare", "np_bg", null);
    }
}
