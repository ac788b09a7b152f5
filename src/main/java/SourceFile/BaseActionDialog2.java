package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Frame;

import javax.swing.JComponent;

public abstract class BaseActionDialog2 extends ActionDialog implements Formatter {
	public Object target;

	protected BaseActionDialog2(String name) {
		this(name, AppFrames.getMainFrame());
	}

	private BaseActionDialog2(String name, Frame parentFrame) {
		super(name, parentFrame);
	}

	/**
	 * target is stored before execute, so subclasses can read it there; TestRunCheckDialog casts
	 * it to Evaluation.
	 */
	@Override
	public final void apply(Object target) {
		this.target = target;
		execute();
	}

	/**
	 * null if the action can be applied to the object, else the message why not: without an
	 * object (or with an empty selection) only actions that allow an empty selection apply.
	 */
	@Override
	public String format2(Object target) {
		boolean empty = target == null || (target instanceof java.util.Collection && ((java.util.Collection) target).isEmpty());
		return (empty && !allowsEmptySelection()) ? getEmptySelectionMessage() : null;
	}

	/** Builds the dialog's layout once its fields are set. */
	protected void initDialog() {
		buildLayout();
	}

	/** Sets the object the action works on, without running it. */
	public void setArgument(Object argument) {
		this.target = argument;
	}

	/** Why the action is not available for the object, or null if it is; see format2. */
	public String getDisabledReason(Object candidate) {
		return format2(candidate);
	}

	private Callback2 finishedCallback;
	private final Executable finishedNotifier = new CallbackExecutable(this);

	/**
	 * Callback told when the action has completed; a later call replaces it.
	 */
	public final void setFinishedCallback(Callback2 callback) {
		this.finishedCallback = callback;
		addCompletionListener(finishedNotifier);
	}

	/**
	 * Callback told when the action has completed; actions that wrap another dialog hand it on.
	 */
	public void setCallback(Callback2 callback) {
		setFinishedCallback(callback);
	}

	/** Runs the current finished callback, if any. */
	private static final class CallbackExecutable implements Executable {
		private final BaseActionDialog2 dialog;

		CallbackExecutable(BaseActionDialog2 dialog) {
			this.dialog = dialog;
		}

		@Override
		public void execute() {
			if (dialog.finishedCallback != null) {
				dialog.finishedCallback.execute();
			}
		}
	}

	public String getEmptySelectionMessage() {
		return Messages.getDefaultMessage("actions.in.not.applicable.for.nothing", new Object[0]);
	}

	/**
	 * By default the action needs a non-empty selection. Subclasses override this to allow none.
	 */
	public boolean allowsEmptySelection() {
		return false;
	}

	@Override
	public JComponent createContent() {
		return getContentComponent();
	}

	/** Other name under which dialogs build their content. */
	public JComponent getContentComponent() {
		throw new IllegalStateException(getClass().getName() + " defines no content");
	}

	public String getExtraInfo() {
		return null;
	}
}
