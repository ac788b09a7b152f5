/*
 * Dialog that either deletes the recognition files from the scan folders or, in archive mode,
 * moves the input folder's contents into a timestamped folder under its backup subfolder.
 * checkPrerequisites decides whether there is anything to do, and execute fills the preview with
 * the paths concerned. getPanel hands back a CleanupTask that does the work, joined to a
 * CleanupFinishedListener that runs afterwards. Task and listener both read and write archive,
 * failedFiles and the archive folder kept here, so the folder shown in the preview is the one the
 * task fills.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class CleanupDialog extends ActionDialog {

	static {
		Logger.getLogger(CleanupDialog.class);
	}
	/**
	 * True selects moving into the archive folder and false selects deleting; the task, the
	 * listener and the texts all branch on it.
	 */
	boolean archive;
	/**
	 * Holds files that could not be deleted or moved; CleanupTask clears it at its start and adds
	 * to it, and CleanupFinishedListener reports it.
	 */
	List failedFiles = new ArrayList();
	private CommentTextArea infoArea;
	private Box panelBox;
	
	private ScanFolders storage = AppContext.getScanFolders();
	
	/**
	 * Set lazily by getArchiveDir and given a new timestamp each time execute shows the archive
	 * preview.
	 */
	private File archiveDir;

	private JLabel archiveDirLabel;
	
	/**
	 * Told after the cleanup finished and the folders were refreshed; may be null.
	 */
	Executable doneListener;

	public final void setDoneListener(Executable listener) {
		this.doneListener = listener;
	}

	/**
	 * Tooltip text for buttons that start this dialog.
	 */
	public final String getDescription() {
		String help = getHelpText();
		return help != null ? help : getName();
	}

	public CleanupDialog(boolean archive) {
		super(Messages
				.getDefaultMessage(
						"reco.bt.clean.up.src.dir"));
		this.archive = archive;
		buildLayout();
	}

	/**
	 * The backup folder lies inside the input folder, so collectFilesRecursive skips it; otherwise
	 * archiving would also move earlier archives into the new one.
	 */
	private File getBackupDir() {
		return new File(getInputDir(),"backup");
	}

	private File getInputDir() {
		return storage.getFolder(FolderType.INPUT);
	}

	@Override
	public final JButton getOkButton() {
		return cancelButton;
	}

	private List listImageFiles() {
		List ret = new ArrayList();
		collectFiles(FolderType.IMAGE, ret, false, true);
		return ret;
	}

	final List listInputFiles(boolean dirsToo) {
		ArrayList ret = new ArrayList();
		collectFilesRecursive(getInputDir(), null, ret, dirsToo, false);
		return ret;
	}

	/**
	 * With includeImages true only the uploaded folder is listed; with false every folder whose
	 * kind is REC is gathered.
	 */
	final List listRecFiles(boolean includeImages) {
		List ret = new ArrayList();
		
		if (includeImages) {
			collectFiles(FolderType.UPLOADED, ret, false, true);
		} else {
			for (FolderType folder : FolderType.values()) {
				if (folder.kind == FolderKind.REC) {
					collectFiles(folder, ret, false, true);
				}
			}
		}
		
		return ret;
	}
	
	private void collectFiles(FolderType folder, List ret, boolean delDirs, boolean delLogs) {
		collectFilesRecursive(storage.getFolder(folder), folder
				.getFilter(), ret, false, true);
	}

	/**
	 * An entry is added when it is a file, when ignoreBackups is true, or when it is a directory
	 * with at least one child, so with ignoreBackups false empty directories are left out.
	 * collectHeads makes the walk go one level down with collectHeads false and ignoreBackups
	 * true: for input/a/b.txt and input/a/c/d.txt, listInputFiles(true) yields a, a/b.txt and a/c
	 * but not a/c/d.txt. A null folder or a failed listing yields nothing.
	 */
	private void collectFilesRecursive(File folder, FilenameFilter filter,
			List ret, boolean collectHeads, boolean ignoreBackups) {
		if (folder == null) {
			return;
		}
		File[] files = folder.listFiles(filter);
		if (files == null)
			return;
		for (File file : files) {
			if (file.equals(getBackupDir())) {
				continue;
			}
			boolean isDir = file.isDirectory();
			File[] children;
			if (!isDir
					|| ignoreBackups
					|| (children = file.listFiles()) != null && children.length != 0) {
				ret.add(file);
				if (collectHeads && isDir) {
					collectFilesRecursive(file, filter, ret, false, true);
				}
			}
		}
	}

	@Override
	public final String getActionCommand() {
		return checkPrerequisites();
	}

	/**
	 * Returns a message saying why nothing can be done, or null when the cleanup can run. In
	 * archive mode an empty uploaded folder is reported before the check for rec and image files;
	 * otherwise only the rec folders count.
	 */
	public final String checkPrerequisites() {
		if (archive) {
			if (listRecFiles(true).isEmpty()) {
				return Messages
						.getDefaultMessage("paperappcleanupactiondialog.er.upload.first");
			} else {
				if (listRecFiles(false).isEmpty() && listImageFiles().isEmpty()) {
					return Messages
							.getDefaultMessage("paperappcleanupactiondialog.er.no.files");
				} 
			}
		} else {
			if (listRecFiles(false).isEmpty()) {
				return Messages
						.getDefaultMessage("paperappcleanupactiondialog.no.rec.files");
			}
		}
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		CleanupTask ret = new CleanupTask(this);
		ret.setFinishedListener(new CleanupFinishedListener(this));
		return ret;
	}

	@Override
	public String getName() {
		if (archive) {
			return Messages
					.getDefaultMessage("paperappcleanupactiondialog.name.archive");
		} else {
			return Messages
					.getDefaultMessage(
							"reco.bt.clean.up.src.dir");
		}
	}

	@Override
	public final void execute() {
		// In archive mode the preview lists the input contents one level deep and shows a freshly
		// timestamped archive folder; otherwise it lists the rec files that will be deleted.
		StringBuffer buf = new StringBuffer();
		if (archive) {
			appendPaths(listInputFiles(true), buf);
			archiveDirLabel.setText(FormatHelper.wrapHtml(
					Messages
					.getDefaultMessage("paperappcleanupactiondialog.la.archivedir", getArchiveDir(true))));
		} else {
			appendPaths(listRecFiles(false), buf);
		}
		infoArea.setText(buf.toString());
	}

	private static void appendPaths(List files, StringBuffer buf) {
		for (Iterator iter = files.iterator(); iter.hasNext();) {
			File f = (File) iter.next();
			buf.append(f.getAbsolutePath());
			// Directories end with the separator so they can be told apart from files in the
			// preview.
			if (f.isDirectory()) {
				buf.append(FileChooserField.fileSeparator);
			}
			buf.append("\n");
		}
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final JComponent createContent() {
		// The box is built once and later calls return it; archiveDirLabel exists only in archive
		// mode, which is the only mode in which execute sets it.
		if (panelBox == null) {
			panelBox = Box.createVerticalBox();

			infoArea = UiFactory.createTextEditor(20, 50, null);
			infoArea.setEditable(false);
			JScrollPane infoPane = UiFactory.createScrollPane(infoArea);

			if (archive) {
				archiveDirLabel = UiFactory.createEmptyLabel();
				panelBox.add(UiFactory.createVerticalBox(new Component[]{archiveDirLabel}));
			} else {
				panelBox.add(UiFactory.createVerticalBox(new Component[]{UiFactory.createLabel(Messages.getDefaultMessage("reco.clean.up.info"))}));
			}
			panelBox.add(Box.createVerticalStrut(10));
			panelBox.add(UiFactory.createVerticalBox(new Component[]{infoPane}));
		}
		return panelBox;
	}

	/**
	 * With reset true a new folder named after the current time is placed under the backup folder;
	 * with false the last one is kept, and one is made only if none exists yet.
	 */
	final File getArchiveDir(boolean reset) {
		if (archiveDir == null || reset) {
			archiveDir = new File(getBackupDir(), Stuff.formatFileDate(new Date()));
		}
		return archiveDir;
	}
}
