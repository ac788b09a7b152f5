package SourceFile;

/**
 * The options of the tombola in the portal settings, as a settings table.
 */
public final class TombolaPanel extends QuestionnaireDialog
{
    public TombolaPanel()
    {
        super(LotterySettings.getInstance());
    }
}
