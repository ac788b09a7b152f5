/*
 * Moves each course in the target list into or out of the archive by setting its KVV id to
 * "archived" or to an empty string and writing the change. Progress is reported per course, and
 * the constructor flag picks both the direction and the display name.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class FetchFromArchiveAction extends ActionBase {
	private boolean archive;
	static {
		Logger.getLogger(FetchFromArchiveAction.class);
	}

	public FetchFromArchiveAction(boolean archive) {
		this.archive = archive;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return "Generische Fragebögen aus dem Archiv zurückholen";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void execute() {
		int n = ((List) target).size();
		int i = 0;
		for (Course2 course : (List<Course2>) target) {
			// The post-increment passes 0 to n-1 as the progress position for n courses.
			fireProgress((double) i++, n, "Hole Fragebögen aus dem Archiv", course
					.getName());
			if (archive)
				course.setKvvId("archived");
			else
				course.setKvvId("");
			course.writeChanges();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return archive ? "Archivieren"
				: "Aus dem Archiv holen";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final String format2(Object args0) {
		List<Course2> courseList = (List) args0;
		for (Course2 course : courseList) {
			// The first unprinted course blocks the whole selection. An empty list passes and
			// returns null.
			if (!course.printing.isPrinted())
				return "Zu mindestens einem der gew\u00e4hlten Eintr\u00e4ge wurden noch keine Frageb\u00f6gen gedruckt.";
		}
		return null;
	}
}
