/*
 * Module for evaluation periods and evaluations, built from two groups that each pair a create
 * view with a manage view. It has no side pages, even in expert mode.
 */
package SourceFile;

public final class EvaluationsPage extends GroupedPage
{
    public EvaluationsPage()
    {
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        return new AbstractView[0][];
    }

    @Override
    protected final AbstractView[][] mainPages()
    {
        // GroupedPage puts each pair side by side. It titles the group label from the create
        // view's group title and points the label at the manage view. With two views in the first
        // group, PeriodsPage becomes the initial page.
        return (new AbstractView[][] {
            {
                new CreatePeriodPage(), new PeriodsPage()
            }, {
                new CreateEvaluationPage(), new ManageEvaluationsPage()
            }
        });
    }

    @Override
    public final String getButtonLabel()
    {
        return "Evaluationen";
    }

    @Override
    public final String getDescription()
    {
        return "Zeiträume und Evaluationen verwalten";
    }

    @Override
    public final String getTitle()
    {
        return "Zeiträume und Evaluationen verwalten";
    }

    @Override
    public final ModuleInfo getButtonIcons()
    {
        return ModuleInfo.ofNames("mp_zeitraeume", "mp_bg", "Zeitr\344ume");
    }
}
