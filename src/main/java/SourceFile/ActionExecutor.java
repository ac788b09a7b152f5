/*
 * Runs an endless worker loop that takes background tasks from the queue shared through
 * ActionRunner, runs them one at a time and reports each outcome. When not headless, it first
 * starts three helper threads. For each task it builds a progress dialog and signals those threads
 * through visibilizerLock and the showDeadline field. A task stays in the queue while it runs.
 * Each outcome path removes it, posts a cleanup runnable to the event thread, releases the dialog,
 * fires the matching task event, publishes a status message and wakes threads waiting on the task
 * object.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Window;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public final class ActionExecutor implements Runnable {

	/**
	 * Guards the progressDialog hand-off with the helper threads; every change is followed by
	 * notifyAll so they re-check.
	 */
	static final Object visibilizerLock = new Object();
	/**
	 * Only wakeHider touches this lock here; it notifies every thread waiting on it.
	 */
	static final Object hiderLock = new Object();
	/**
	 * Set once to false before the loop, then set to true for each task whose level shows progress
	 * at once.
	 */
	boolean dialogShown = false;
	private boolean cancelled = false;
	/**
	 * -1 means no delayed show is pending; otherwise it holds the time in epoch milliseconds at
	 * which a delayed dialog is due.
	 */
	long showDeadline = -1;
	Displayable progressDialog;

	private ActionExecutor() {
		super();
	}

	public static void wakeHider() {
		synchronized ( hiderLock ) {
			// noinspection notifyWithoutCorrespondingWait
			hiderLock.notifyAll();
		}
	}

	@Override
	public final void run() {

		StatusMessage statusMessage = null;

		// The helper threads start only once, because run never returns.
		if ( !ActionRunner.isHeadless() ) {
			new Thread( new VisibilizerRunnable( this ), "ProgressDialogVisibilizer" ).start();
			new Thread( new VisibilizerTask( this ), "ProgressBarVisibilizer" ).start();
			new Thread( new ProgressDisplayLoop( this ), "ProgressBarHider" ).start();
		}

		dialogShown = false;

		while ( true ) {
			BackgroundTask action;

			synchronized ( ActionRunner.getQueue() ) {
				// Waiting in a loop guards against spurious wakeups; an interrupt is only logged
				// and waiting resumes.
				while ( ActionRunner.getQueue().isEmpty() ) {
					try {
						ActionRunner.getQueue().wait();
					} catch ( InterruptedException e ) {
						ActionRunner.getLogger().warn( "interrupted unexpectedly", e );
					}
				}
				// The last element is read but not removed, so the queue stays non-empty until one
				// of the outcome branches below removes the task.
				action = ( BackgroundTask ) ActionRunner.getQueue().getLast();
			}
			statusMessage = null;

			if ( action != null ) {
				if ( ActionRunner.getLogger().isDebugEnabled() ) {
					ActionRunner.getLogger().debug( "now executing " + action.getName() );
				}
				System.currentTimeMillis();

				if ( !ActionRunner.isHeadless() ) {
					// Hides any dialog left over from the previous task before a new one is built.
					releaseProgressDialog();

					ActionRunner.getLogger().trace( "Entering VISIBILIZER_LOCK 1" );
					synchronized ( visibilizerLock ) {
						ActionRunner.getLogger().trace( "Entered VISIBILIZER_LOCK 1" );

						boolean found = false;

						List<JDialog> dialogs = new ArrayList<JDialog>();
						// Visible dialogs are collected only when a progress display exists. With
						// no progress display, found stays false and the else branch builds a
						// ProgressDialog2 with an empty list.
						if ( ActionRunner.getProgressDisplay() != null ) {
							for ( Window w : JDialog.getWindows() ) {
								if ( w instanceof JDialog && w.isVisible() ) {
									dialogs.add( ( JDialog ) w );
									found = true;
								}
							}
						}

						if ( !found && ActionRunner.getProgressDisplay() != null ) {
							ProgressDialog dialog = new ProgressDialog( action );
							progressDialog = dialog;

							ActionRunner.invokeOnEdt( new SetColorRunnable( this, dialog ) );
						} else {
							ProgressDialog2 dialog = new ProgressDialog2( action, dialogs );
							progressDialog = dialog;
							ActionRunner.invokeOnEdt( new ForegroundColorTask( this, dialog ) );
						}
					}
					ActionRunner.getLogger().trace( "Left VISIBILIZER_LOCK 1" );
				}

				// Any level other than NONE and DELAYED shows progress immediately with no
				// deadline. For DELAYED, a task started at 10000 ms gets a deadline of 13000 ms.
				int level = action.progressDialogLevel();

				// level NONE shows no progress; level DELAYED shows it only after a delay
				if ( !ActionRunner.isHeadless() && level != BackgroundTask.PROGRESS_DIALOG_LEVEL_NONE ) {

					//show progress
					if ( level != BackgroundTask.PROGRESS_DIALOG_LEVEL_DELAYED ) {
						showDeadline = -1;

						dialogShown = true;
					} else {
						if ( progressDialog != null ) {
							final Runnable progressDialog = new DeferredCall( this, this.progressDialog );
							ActionRunner.invokeOnEdt( progressDialog );
						}
						showDeadline = System.currentTimeMillis() + 3000;
					}
					ActionRunner.getLogger().trace( "Entering VISIBILIZER_LOCK 3" );
					synchronized ( visibilizerLock ) {
						ActionRunner.getLogger().trace( "Entered VISIBILIZER_LOCK 3" );

						// Wakes the helper threads so they pick up the new dialog and deadline.
						visibilizerLock.notifyAll();
					}
					ActionRunner.getLogger().trace( "Left VISIBILIZER_LOCK 3" );
				}

				try {
					ActionRunner.getLogger().trace( "calling action.preExecute()" );
					action.preExecute();
					ActionRunner.getLogger().trace( "calling action.execute()" );
					action.execute();

					// The finished runnable must be posted before releaseProgressDialog, which
					// clears the progressDialog field.
					if ( progressDialog != null ) {
						final Runnable finished = new ProgressDoneTask( this, progressDialog );
						ActionRunner.invokeOnEdt( finished );
					}

					releaseProgressDialog();

					ActionRunner.getLogger().trace( "calling action.fireFinishedEvent()" );
					action.fireFinishedEvent();
					ActionRunner.getLogger().trace( "called action.fireFinishedEvent()" );

					statusMessage = new StatusMessage( action.succeededMessage() );

					ActionRunner.getLogger().trace( "Entering actionsTodo lock" );
					synchronized ( ActionRunner.getQueue() ) {
						ActionRunner.getLogger().trace( "Entered actionsTodo lock" );
                        ActionRunner.getQueue().remove( action );
					}
					ActionRunner.getLogger().trace( "Finished execute block" );
				} catch ( ValidationMessage e ) {
					ActionRunner.getLogger().debug( "user canceled" );
					statusMessage = new StatusMessage( MessageType.INFO, e.getMessage() );
					synchronized ( ActionRunner.getQueue() ) {
						ActionRunner.getQueue().remove( action );
					}

					if ( progressDialog != null ) {
						final Runnable finished = new EmptyValueRunnable( this, progressDialog );
						ActionRunner.invokeOnEdt( finished );
					}
					releaseProgressDialog();

					action.fireCancelEvent( e.getMessage() );
				} catch ( DetailedException2 e ) {
					ActionRunner.getLogger().debug( "controlled failure with popup", e );
					statusMessage = new StatusMessage( MessageType.ERROR, e.getMessage() );
					synchronized ( ActionRunner.getQueue() ) {
						ActionRunner.getQueue().remove( action );
					}

					if ( progressDialog != null ) {
						final Runnable finished = new ClearCallbackTask( this, progressDialog );
						ActionRunner.invokeOnEdt( finished );
					}
					releaseProgressDialog();

					action.fireErrorEvent( e.getFullMessage(), e );
					// Besides the error event, this failure opens a dialog for the exception on
					// the event thread.
					ActionRunner.invokeOnEdt( new DialogHost( e ) );

				} catch ( CatalogException | AppException e ) {
					ActionRunner.getLogger().debug( "controlled failure", e );
					Throwable cause = e.getCause();
					// The cause, when present, travels with the status message.
					if ( cause == null ) {
						statusMessage = new StatusMessage( MessageType.ERROR, e.getMessage() );
					} else {
						statusMessage = new StatusMessage( e.getMessage(), cause );
					}
					synchronized ( ActionRunner.getQueue() ) {
						ActionRunner.getQueue().remove( action );
					}

					if ( progressDialog != null ) {
						final Runnable finished = new ClearFieldTask( this, progressDialog );
						ActionRunner.invokeOnEdt( finished );
					}
					releaseProgressDialog();

					action.fireErrorEvent( e.getMessage(), e );
				} catch ( Throwable e ) {
					String message = Messages.getDefaultMessage( "actionrunner.wt.internal.error", new Object[0] );
					Throwable cause = e.getCause();
					boolean db = false;
					// Only the direct cause is checked. An SQL state in class 08 (connection
					// exceptions in the SQL standard) switches to the database error text and log
					// line.
					if ( cause instanceof SQLException ) {
						SQLException sql = ( SQLException ) cause;
						String sqlState = sql.getSQLState();
						if ( sqlState != null && sqlState.startsWith( "08" ) ) { // connection problems
							db = true;
							message = Messages.getDefaultMessage( "actionrunner.wt.sql.error", new Object[0] );
						}
					}

					if ( db ) {
						ActionRunner.getLogger().fatal( "SQL exception in " + action.getName(), e );
					} else {
						ActionRunner.getLogger().fatal( "programming error in " + action.getName(), e );
					}
					statusMessage = new StatusMessage( MessageType.ERROR, action.failedMessage() );

					synchronized ( ActionRunner.getQueue() ) {
						ActionRunner.getQueue().remove( action );
					}

					if ( progressDialog != null ) {
						final Runnable finished = new FailureCleanupTask( this, progressDialog );
						ActionRunner.invokeOnEdt( finished );
					}
					releaseProgressDialog();
					// A failure while reporting the error is logged, so the worker loop keeps
					// running.
					try {
						ErrorDispatcher.notifyError( message, e, db, action, ActionRunner.class );
					} catch ( Exception e2 ) {
						ActionRunner.getLogger().error( "While displaying error", e2 );
					}
					action.fireErrorEvent();
				}
			}
			// Published after the task has left the queue, outside any lock.
			if ( statusMessage != null ) {
				MessageBus.dispatchMessage( statusMessage );
			}
			if ( action != null ) {
				// Wakes any thread waiting on the task object for its completion.
				synchronized ( action ) {
					ActionRunner.getLogger().debug( "Calling action.notifyAll()" );
					action.notifyAll();
				}
			}
		}
	}

	/**
	 * Does nothing when headless. Otherwise it posts a hider for the current dialog and clears the
	 * field under the lock, so the helpers see no dialog. A second call finds null and only
	 * notifies. Last, it posts an ActionRunnerTask when a progress display exists.
	 */
	private void releaseProgressDialog() {
		if ( ActionRunner.isHeadless() ) {
			return;
		}
		ActionRunner.getLogger().trace( "Entering VISIBILIZER_LOCK 3.5" );
		synchronized ( visibilizerLock ) {
			ActionRunner.getLogger().trace( "Entered VISIBILIZER_LOCK 3.5" );
			if ( progressDialog != null ) {
				final Runnable hider = new ProgressHider( this, progressDialog );
				ActionRunner.invokeOnEdt( hider );
				progressDialog = null;
			}
			visibilizerLock.notifyAll();
		}
		ActionRunner.getLogger().trace( "Left VISIBILIZER_LOCK 3.5" );

		if ( ActionRunner.getProgressDisplay() != null ) {
			ActionRunner.invokeOnEdt( new ActionRunnerTask( this ) );
		}
	}

	/**
	 * The byte argument is ignored; this constructor delegates to the private one.
	 */
	public ActionExecutor( byte unused ) {
		this();
	}

}
