/*
 * Callback attached to the reused request dialog so that submitting a request makes the area
 * selection dialog recompute its lock state.
 */
package SourceFile;

final class RequestCallback implements Refreshable2
{
	private RequestAreaListener listener;

	RequestCallback(final RequestAreaListener owner)
	{
		super();
		this.listener = owner;
	}

	@Override
	public final void refresh()
	{
		this.listener.dialog.refreshLockState();
	}
}
