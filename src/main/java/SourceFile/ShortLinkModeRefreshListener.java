/*
 * Completion listener whose refresh makes the given short link checks update their mode.
 */
package SourceFile;

final class ShortLinkModeRefreshListener implements CompletionListener
{
    private ShortLinkChecks checks;

    ShortLinkModeRefreshListener(final ShortLinkChecks permissions)
    {
        checks = permissions;
    }

    @Override
    public final void refresh()
    {
        checks.updateMode();
    }

}
