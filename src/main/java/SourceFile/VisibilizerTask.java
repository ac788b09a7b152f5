/*
 * Endless background loop that shows a progress dialog once a deadline passes. Holding
 * ActionExecutor.visibilizerLock, it waits while owner.showDeadline is -1 or still in the future.
 * It then marks the dialog shown and, if a progress dialog exists and is not completed, passes a
 * BusyIndicatorRunnable to the event thread. Finally it resets the deadline to -1 and wakes all
 * waiters, so it sleeps until another deadline is set and notified.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class VisibilizerTask implements Runnable
{
	private ActionExecutor owner;

	VisibilizerTask(ActionExecutor owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		while (true)
		{
			ActionRunner.getLogger().trace("Entering VISIBILIZER_LOCK 6");

			synchronized (ActionExecutor.visibilizerLock)
			{
				ActionRunner.getLogger().trace("Entered VISIBILIZER_LOCK 6");

				// The condition is checked again after every wake-up, so early notifications just
				// resume the wait; interrupts are logged and the loop carries on.
				while ((owner.showDeadline - System.currentTimeMillis() > 0)
					|| (owner.showDeadline == -1))
				{
					try
					{
						ActionRunner.getLogger().trace("Waiting on VISIBILIZER_LOCK 6");

						if (owner.showDeadline == -1)
						{
							ActionExecutor.visibilizerLock.wait();
						}
						else
						{
							final long toWait = owner.showDeadline
								- System.currentTimeMillis();

							if (toWait > 0)
								ActionExecutor.visibilizerLock.wait(toWait);
						}

						ActionRunner.getLogger().trace("Notified at VISIBILIZER_LOCK 6");
					}
					catch (InterruptedException e)
					{
						ActionRunner.getLogger().warn("interrupted unexpectedly", e);
					}
				}

				owner.dialogShown = true;

				final Displayable dialog = owner.progressDialog;

				if (dialog != null && !dialog.isCompleted())
					ActionRunner.invokeOnEdt(new BusyIndicatorRunnable(this,
						dialog));
			}

			// The lock is released and taken again before the reset, so the event-thread task is
			// already queued when waiters are woken.
			synchronized (ActionExecutor.visibilizerLock)
			{
				owner.showDeadline = -1L;
				ActionExecutor.visibilizerLock.notifyAll();
			}
			
			ActionRunner.getLogger().trace("Left VISIBILIZER_LOCK 6");
		}
	}
}
