package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Presents another question as if it had a single target. Most calls pass straight through, and
 * single values are wrapped in one-element lists.
 */
public final class WrappedQuestion extends AbstractQuestion {
	private AbstractQuestion wrapped;

	public WrappedQuestion(AbstractQuestion wrapped) {
		super(wrapped.getTitle());
		this.wrapped = wrapped;
		initialize();
	}

	@Override
	public final String formatSelection(Object id) {
		List l = new LinkedList();
		l.add(id);
		return wrapped.formatSelection(l);
	}
	
	@Override
	public final String getDescription() {
		return wrapped.getDescription();
	}
	@Override
	public final BackgroundTask createTask() {
		return wrapped.createTask();
	}
	@Override
	public final String getName() {
		return wrapped.getName();
	}

	/**
	 * The wrapper's target becomes the wrapped question's only target before it applies.
	 */
	@Override
	public final void apply() {
		List l = new LinkedList();
		l.add(target);
		wrapped.setTargets(l);
		wrapped.apply();
	}



	@Override
	public final boolean isComplete() {
		return wrapped.isComplete();
	}
	@Override
	public final String getHelpText() {
		return wrapped.getHelpText();
	}
	@Override
	public final JComponent getPanel() {
		return wrapped.getPanel();
	}
	@Override
	public final String getEmptySelectionMessage() {
		return wrapped.getEmptySelectionMessage();
	}

	@Override
	public final boolean allowsEmptySelection() {
		return wrapped.allowsEmptySelection();
	}

	@Override
	public final String getInfoText() {
		return wrapped.getInfoText();
	}

	@Override
	public final String getWarningText() {
		return wrapped.getWarningText();
	}

	@Override
	public final String getSummaryText() {
		return wrapped.getSummaryText();
	}

	/**
	 * Errors are recorded on both the wrapper and the wrapped question so that both report the
	 * same state.
	 */
	@Override
	public final void reportError(String column, Throwable cause) {
		super.reportError(column, cause);
		wrapped.reportError(column, cause);
	}

	@Override
	public final void clearError() {
		super.clearError();
		wrapped.clearError();
	}

	@Override
	public final void reportError(String column) {
		super.reportError(column);
		wrapped.reportError(column);

	}
}
