/*
 * Archives every area in the target list. Each area is loaded, marked archived and saved, and its
 * access entries are deleted. The catalogs of its published special evaluation are then reset with
 * setVaTopBlock and saved.
 */
package SourceFile;

import java.util.List;

public final class ArchiveAreaAction extends AbstractZeroLevelAction {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return Messages.getDefaultMessage("archiveareaaction.tt");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		// The target must be a List of Subject. A commit handler is dispatched once per area,
		// inside this loop, not once at the end.
		for (Subject area: (List<Subject>) target) {
			area.ensureLoaded();
			area.data.archived = Boolean.TRUE;
			area.setModified();
			area.save();
			User.deleteAccessForSubject(area);
			Evaluation floatEval = area.getPublishedSpecial();
			for (QuestionCatalog2 cat: (List<QuestionCatalog2>) floatEval.getCatalogs(false)) {
				cat.setVaTopBlock();
				cat.save();
			}
			DataChangeDispatcher.dispatch(CommitHandler.getInstance());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return Messages.getDefaultMessage("archiveareaaction.name");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		return null;
	}
}
