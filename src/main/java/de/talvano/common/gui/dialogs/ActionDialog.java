package de.talvano.common.gui.dialogs;

import SourceFile.AppFrames;
import SourceFile.BackgroundTask;
import SourceFile.ErrorLogger;
import SourceFile.Executable;
import SourceFile.DialogUtils;
import SourceFile.GroupedPage;

import de.talvano.common.actions.CancelListener;
import de.talvano.common.gui.AbstractDialog;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Iterator;

public abstract class ActionDialog extends AbstractDialog {

	private HashSet errorListeners = new HashSet();

	private HashSet completionListeners = new HashSet();

	private HashSet cancelListeners = new HashSet();

	protected boolean confirmed;

	/** Module that opened the dialog; released when the dialog is closed through onClose. May be null. */
	protected GroupedPage controller;

	protected ActionDialog(String title) {
		super(title, AppFrames.getMainFrame());
	}

	protected ActionDialog(String title, Frame parent) {
		super(title, parent);
	}

	protected abstract String getActionCommand();

	public abstract BackgroundTask getPanel();

	@Override
	public abstract String getName();

	protected abstract void execute();

	/**
	 * Executes the action in the BeforeShow interface method of AbstractDialog.
	 */
	@Override
	public final void beforeShow() {
		// Reset before execute so that a confirmation from an earlier showing does not carry over.
		this.confirmed = false;
		//create and execute the task which implements the action
		execute();
	}

	public String getHelpText() {
		return null;
	}

	public String getShortName() {
		return getName();
	}

	public String getLabel() {
		return getName();
	}

	public abstract String getErrorTitle();

	/**
	 * 
	 * @see de.talvano.common.gui.AbstractDialog#validate3()
	 */
	@Override
	public boolean validate3() {
		String error;
		// A null command sets the confirmed flag and returns true. Any other value clears the flag
		// and is shown to the user as a message, unless it is the sentinel text below, which shows
		// nothing.
		if ((error = this.getActionCommand()) == null) {
			this.confirmed = true;
		} else {
			this.confirmed = false;
			//the special action command means that the action is not executed
			//and no error dialog is shown
			if (!error.equals("DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER")) {
				DialogUtils.showMessage(error);
			}
		}

		return this.confirmed;
	}

	/** Whether the dialog was submitted and its input accepted (see validate3). */
	public final boolean isConfirmed() {
		return this.confirmed;
	}

	public final BackgroundTask getBackgroundTask() {
		return getPanel();
	}

	/** Cancels the action: the cancel listeners hear the cause. */
	public void abort(String cause) {
		notifyCanceled(cause);
	}

	/** The text of a button that starts this action. */
	public String getCaption() {
		return getShortName();
	}

	public String getToolTip() {
		return getHelpText();
	}

	/**
	 * @see de.talvano.common.gui.AbstractDialog#closeDialog()
	 */
	@Override
	public void closeDialog() {
		// Closing clears the flag, so isConfirmed reads false once the dialog is hidden.
		this.confirmed = false;
		setVisible(false);
	}

	/** Closes the dialog; subclasses release what they hold after calling this. */
	public void onClose() {
		closeDialog();
	}

	/**
	 * The set ignores duplicates, and listeners are notified in no fixed order.
	 */
	public void addCompletionListener(Executable listener) {
		if (!completionListeners.contains(listener)) {
			completionListeners.add(listener);
		}
	}

	public void addActionCanceledListener(CancelListener listener) {
		if (!cancelListeners.contains(listener)) {
			cancelListeners.add(listener);
		}
	}

	/**
	 * Notifies all registred ErrorListeners about an error
	 * 
	 * @param errorMessage
	 *            the message describing the error
	 * @param error
	 *            the exception describing the error
	 */
	public void notifyError(String errorMessage, Throwable error) {
		Iterator it = errorListeners.iterator();
		while (it.hasNext()) {
			// Every element must be an ErrorLogger, or this cast throws ClassCastException.
			ErrorLogger listener = (ErrorLogger) it.next();
			listener.logError(errorMessage, error);
		}
	}

	/**
	 * Notifies all registred CompletionListeners about that the action has been
	 * completed normally
	 */
	public void notifyCompleted() {
		Iterator it = completionListeners.iterator();
		while (it.hasNext()) {
			Executable listener = (Executable) it.next();
			listener.execute();
		}
	}

	public void notifyCanceled(String cause) {
		Iterator it = cancelListeners.iterator();
		while (it.hasNext()) {
			CancelListener listener = (CancelListener) it.next();
			listener.actionCanceled(cause);
		}
	}
}
