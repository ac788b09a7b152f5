/*
 * Action handed to the ConfirmationDialog that PermutationToggleListener shows. execute does
 * nothing and the name methods return null, so the only effect of the confirmation is the
 * isConfirmed value the listener reads after the dialog closes.
 */
package SourceFile;

/**
 * Dient lediglich als Stub f&uuml;r {@link ResetConfirmDialog}.
 */
final class ResetConfirmCallback extends AbstractZeroLevelAction
{
	private PermutationToggleListener listener;

	ResetConfirmCallback(PermutationToggleListener _listener)
	{
		listener = _listener;
	}

	@Override
	public final String getCommandName()
	{
		return null;
	}

	@Override
	public final void execute()
	{
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	public final String format2(Object obj)
	{
		return null;
	}
}
