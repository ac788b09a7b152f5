package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Presents another action as if it had a single target. Most calls pass straight through, and
 * single values are wrapped in one-element lists.
 */
public final class WrappedQuestion extends BaseActionDialog2 {
	private BaseActionDialog2 wrapped;

	public WrappedQuestion(BaseActionDialog2 wrapped) {
		super(wrapped.getTitle());
		this.wrapped = wrapped;
		initDialog();
	}

	private static List wrap(Object id) {
		List l = new LinkedList();
		l.add(id);
		return l;
	}

	@Override
	public final String format2(Object id) {
		return wrapped.format2(wrap(id));
	}

	@Override
	public final BackgroundTask getPanel() {
		return wrapped.getPanel();
	}

	@Override
	public final String getName() {
		return wrapped.getName();
	}

	@Override
	public final String getErrorTitle() {
		return wrapped.getErrorTitle();
	}

	/**
	 * The wrapper's target becomes the wrapped action's only target before it runs.
	 */
	@Override
	protected final void execute() {
		wrapped.apply(wrap(target));
	}

	/**
	 * The wrapped action checks its own input; its answer also confirms this dialog.
	 */
	@Override
	public final boolean validate3() {
		return confirmed = wrapped.validate3();
	}

	/**
	 * Only read by validate3, which the wrapped action answers.
	 */
	@Override
	protected final String getActionCommand() {
		return null;
	}

	@Override
	public final String getHelpText() {
		return wrapped.getHelpText();
	}

	@Override
	public final JComponent createContent() {
		return wrapped.createContent();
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
	public final String getExtraInfo() {
		return wrapped.getExtraInfo();
	}
}
