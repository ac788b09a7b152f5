/*
 * A background task that opens the program window for a chosen evaluation. It resets dialog
 * placement, installs the evaluation in the context, optionally starts database locking, and then
 * presents the window.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

public final class StartProgramTask extends BackgroundTask
{
	private AppContext sessionManager;
	private Evaluation account;
	private User session;
	private AreaRole licenseCheck;
	private Main mainWindow;

	public StartProgramTask(Main main, AppContext context, Evaluation evaluation, User user, AreaRole areaRole)
	{
		mainWindow = main;
		sessionManager = context;
		account = evaluation;
		session = user;
		licenseCheck = areaRole;
	}

	@Override
	public final void execute()
	{
		DialogUtils.resetPlacement();
		sessionManager.setEvaluation(account);
		// Only users not linked to a person who also hold the area role get a lock thread. This
		// user's other locks for this client and the evaluation's subject are deleted first.
		if (!session.isPersonLinked() && mainWindow.hasPermission(licenseCheck))
		{
			Main.getLogger().debug("Starting lock thread");
			FachLockStore.deleteOtherFachLocks(session, Initializer.getClientId(), account.getSubject().getId());
			AppContext.startDbLockThread();
		}
		mainWindow.presentWindow(sessionManager);
	}

	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("main.in.starting.program");
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_NONE;
	}
}
