/*
 * Runs the digit image loader over every stored page file in the digit-verification folder, one
 * after another. It reports progress for each file and checks for cancellation before each one. A
 * CatalogException on one file is reported through the message bus, and the loop goes on with the
 * next file.
 */
package SourceFile;

import java.io.File;

import org.apache.log4j.Logger;

public class DigitVerificationTask extends BackgroundTask {

	/**
	 * One loader serves every file: its file field is overwritten before each execute call, and
	 * the same loader is returned as the secondary action.
	 */
	private DigitImageLoadTask loader = new DigitImageLoadTask();
	static {
		Logger.getLogger(DigitVerificationTask.class);
	}

	@Override
	public void execute() {
		this.fireProgress(5, "", Messages.getDefaultMessage("reco.pr.opening.image"));
		ScanFolders folders = AppContext.getScanFolders();
		File[] files = folders.getFolder(FolderType.DIGIT_VERIFICATION).listFiles(Bounds.recFileFilter);
		int done = 0;
		int total = files.length;
		for (File file : files) {
			this.checkCanceled(Messages.getDefaultMessage("reco.user.canceled"));
			++done;
			// Progress reaches 99 at most; with 4 files the second one reports (int)(2 / 4 * 99) =
			// 49.
			this.fireProgress((int) ((double) done / (double) total * 99.0D),
					Messages.getDefaultMessage("reco.ti.recomany"),
					Messages.getDefaultMessage("reco.pr.recomany.one.analyse", file.getName()));
			this.loader.file = file;
			try {
				this.loader.execute();
			} catch (CatalogException e) {
				MessageBus.reportError( file.getName() + ": " + e.getMessage());
			}
		}
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public BackgroundTask getSecondaryAction() {
		return this.loader;
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.digits.loading");
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}
}
