/*
 * On onDone, clears the owner's flag so that ensureInitialized stops building its content.
 */
package SourceFile;

final class DeferredInitListener implements Notifiable
{
	private DeferredPanel owner;

	DeferredInitListener(DeferredPanel aOwner)
	{
		owner = aOwner;
	}

	@Override
	public final void onDone()
	{
		owner.initialized = false;
	}
}
