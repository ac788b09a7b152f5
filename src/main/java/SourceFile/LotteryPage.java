/*
 * Lottery module with two groups: prize creation paired with prize management, and a questionnaire
 * dialog on its own. It has no side pages, even in expert mode.
 */
package SourceFile;

public final class LotteryPage extends GroupedPage
{
    public LotteryPage()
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
        // Because the first group has two views, PrizeManagementPage is the initial page. The
        // questionnaire dialog is built with the shared lottery settings instance.
        return (new AbstractView[][] {
            {
                new PrizeCreatePage(), new PrizeManagementPage()
            }, {
                new QuestionnaireDialog(LotterySettings.getInstance())
            }
        });
    }

    @Override
    public final String getButtonLabel()
    {
        return "Verlosung";
    }

    @Override
    public final String getDescription()
    {
        return "Verlosung von Gewinnen";
    }

    @Override
    public final String getTitle()
    {
        return "Verlosung";
    }

    @Override
    public final ModuleInfo getButtonIcons()
    {
        return ModuleInfo.ofNames("sp_verlosung", "np_bg", null);
    }
}
