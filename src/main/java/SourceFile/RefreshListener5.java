package SourceFile;

/**
 * Redraws the access view after the short link dialog is submitted.
 */
final class RefreshListener5 implements CompletionListener
{
    private ShortLinkChecks checks;

    RefreshListener5(final ShortLinkChecks permissions)
    {
        checks = permissions;
    }

    @Override
    public final void refresh()
    {
        checks.updateMode();
    }

}
