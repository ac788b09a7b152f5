/*
 * Sorts a batch of scanned files into the project's folders using each file's recognition data.
 * execute builds one empty list per FolderType, reads each file's data through the fetcher, and
 * puts the file in the list chosen by ScanFolders.classify, except files already in the UPLOADED
 * folder, which stay in that list. Files whose data cannot be read are reported together in one
 * error message and are not moved. Each non-empty list is then moved to its folder, the project is
 * recounted and the current view refreshed.
 */
package SourceFile;

import com.esotericsoftware.jsonbeans.JsonException;

import de.talvano.common.Stuff;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileSortTask extends BackgroundTask {

	private RecoDataFetcher fetcher;
	/**
	 * Raw collection of File objects; it must be assigned before execute runs, which iterates it
	 * and casts each element to File.
	 */
	public Collection files;

	public FileSortTask(RecoDataFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void execute() {
		ScanFolders proj = AppContext.getProject();
		Map map = new EnumMap(FolderType.class);
		FolderType as[];
		int k = (as = FolderType.values()).length;
		for (int j = 0; j < k; j++) {
			FolderType state = as[j];
			map.put(state, new ArrayList());
		}
		java.util.List l5 = new ArrayList();
		int i = 0;
		int total = files.size();
		RemainingTimeEstimator estimator = new RemainingTimeEstimator(total);
		for (Iterator it = files.iterator(); it.hasNext();) {
			File file = (File) it.next();
			// i is incremented before estimateRemaining reads it, so the estimate treats the
			// current file as already started.
			fireProgress(i++, total, getName(), (new StringBuilder(String.valueOf(file.getName()))).append(estimator.estimateRemaining(i)).toString());
			AbstractRecognizedPage abstractrecognizedpage = null;
			// A JsonException or VersionException leaves the page null, so the file ends up in the
			// unreadable list just like a null result.
			try {
				abstractrecognizedpage = fetcher.fetchRecData(file);
			} catch (JsonException e) {
			} catch (de.talvano.zensus.paper.AbstractRecognizedPage.VersionException e) {
			}
			if (abstractrecognizedpage == null) {
				l5.add(file);
				continue;
			}
			if (file.getParentFile().equals(proj.getFolder(FolderType.UPLOADED)))
				((List) map.get(FolderType.UPLOADED)).add(file);
			else
				((List) map.get(ScanFolders.classify(abstractrecognizedpage))).add(file);
		}
		// report the files whose recognition data could not be read
		if (!l5.isEmpty()) {
			StringBuilder stringbuilder = new StringBuilder();
			File file1;
			for (Iterator iterator1 = l5.iterator(); iterator1.hasNext(); stringbuilder.append("\n"))
				stringbuilder.append((file1 = (File) iterator1.next()).toString());
			UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.rec.file.invalid", new Object[]{stringbuilder.toString()}));
		}
		FolderType afolderstate[];
		int j1 = (afolderstate = FolderType.values()).length;
		for (int i1 = 0; i1 < j1; i1++) {
			FolderType folderstate = afolderstate[i1];
			java.util.List stateList;
			// Empty lists are skipped, so no move is started for folder types that received no
			// files.
			if (!(stateList = (List) map.get(folderstate)).isEmpty())
				Stuff.moveFiles(stateList, proj.getFolder(folderstate));
		}
		proj.recountAll();
		AppContext.refreshCurrent();
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("reco.in.move.files", new Object[0]);
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
