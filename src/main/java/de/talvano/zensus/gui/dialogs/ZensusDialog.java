package de.talvano.zensus.gui.dialogs;

import SourceFile.AppContext;
import SourceFile.Messages;

import de.talvano.common.gui.AbstractDialog;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class ZensusDialog extends AbstractDialog {
	
	/**
	 * getDialogTitle() runs before the subclass constructor body, so it must not depend on
	 * subclass instance fields.
	 */
	protected ZensusDialog(){
		this("");
		
		setTitle(getDialogTitle());
	}
	
	protected ZensusDialog(String title) {
		super(title,AppContext.getMainWindow());
	}

	protected ZensusDialog(String title, Dialog dialog, boolean modal) {
		super(title, dialog, modal);
	}

	protected ZensusDialog(String title, Frame frame, boolean modal) {
		super(title, frame, modal);
	}

	protected ZensusDialog(String title, Frame frame) {
		super(title, frame);
	}
	
	public abstract String getDialogTitle();

	/** A dialog only to look at: it has a single button, which closes it. */
	public boolean isCloseOnly() {
		return false;
	}

	@Override
	public boolean hasCancelButton() {
		return !isCloseOnly();
	}

	@Override
	protected String getOkText() {
		return isCloseOnly() ? Messages.getDefaultMessage("dia.bt.close", new Object[0]) : super.getOkText();
	}

	/** Brings the content up to date each time before the dialog is shown. */
	public void updateContent() {
	}

	@Override
	protected void beforeShow() {
		updateContent();
	}
}
