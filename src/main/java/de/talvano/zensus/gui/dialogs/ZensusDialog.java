package de.talvano.zensus.gui.dialogs;

import SourceFile.AppContext;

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
		super(title,AppContext.getMainFrame());
	}

	protected ZensusDialog(String title, Dialog dialog, boolean modal) {
		super(title, dialog, true);
	}

	protected ZensusDialog(String title, Frame frame, boolean modal) {
		super(title, frame, true);
	}

	protected ZensusDialog(String title, Frame frame) {
		super(title, frame);
	}
	
	public abstract String getDialogTitle();
}
