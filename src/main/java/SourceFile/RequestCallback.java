package SourceFile;

final class RequestCallback implements Refreshable2
{
	private RequestAreaListener l;

	RequestCallback(final RequestAreaListener owner)
	{
		super();
		this.l = owner;
	}

	@Override
	public final void refresh()
	{
		// Re-checks the lock after a request so the dialog shows the new state.
		this.l.dialog.refreshLockState();
	}
}
