package SourceFile;

/**
 * Redraws the access view after the short link dialog is submitted.
 */
final class RefreshListener implements SubmitListener
{
    private ShortLinkChecks checks;

    RefreshListener(final ShortLinkChecks permissions)
    {
        checks = permissions;
    }

    @Override
    public final void refresh()
    {
        checks.updateMode();
    }

}
