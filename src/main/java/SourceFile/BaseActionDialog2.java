package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Frame;

import javax.swing.JComponent;

public abstract class BaseActionDialog2 extends ActionDialog implements Formatter {
	public Object target;
	/**
	 * Whether the user has confirmed running the action; an action that needs no question
	 * starts confirmed.
	 */
	protected boolean confirmed;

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
