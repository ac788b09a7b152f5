/*
 * Compact header row showing user, evaluation label and status as TextInfoPanels separated by
 * 15-pixel struts; the user item is added only when AppContext.isUserShown. The constructor sets
 * the user name once, builds the row and calls ensureInitialized. initContent fills evaluation and
 * status from the current evaluation, then calls initContent on each DeferredPanel in children so
 * that dependent panels refresh with it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Informationen fuer den Kopfbereich der Hauptansicht.
 */
public final class SummaryPanel extends DeferredPanel {
	private Box row;
	private TextInfoPanel userItem;
	private TextInfoPanel evaluationItem;
	private TextInfoPanel statusItem;
	/**
	 * Panels refreshed at the end of initContent; each element must be a DeferredPanel, or the
	 * cast there throws a ClassCastException.
	 */
	public List children = new ArrayList();

	public SummaryPanel() {
		this.row = Box.createHorizontalBox();
		this.userItem = new TextInfoPanel("Benutzer", AppContext.getUser().getDisplayName()); //$NON-NLS-1$
		this.evaluationItem = new TextInfoPanel("Evaluation", ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.statusItem = new TextInfoPanel("Status", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (AppContext.isUserShown()) {
			this.row.add(this.userItem);
			this.row.add(Box.createHorizontalStrut(15));
		}
		this.row.add(this.evaluationItem);
		this.row.add(Box.createHorizontalStrut(15));
		this.row.add(this.statusItem);
		this.row.add(Box.createHorizontalStrut(15));
		ensureInitialized();
	}

	@Override
	public JComponent createComponent() {
		return this.row;
	}
	
	@Override
	public void initContent() {
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		this.evaluationItem.setText(evaluation.getLabel(false));
		EvaluationType type = evaluation.getEvaluationType();
		String label = type.label;
		// The status text is the type label plus a portal suffix, so a type label X becomes "X (im
		// Portal)" when ONLINE and "X (nicht im Portal)" for any other status.
		OnlineStatus online = evaluation.getOnlineStatus();
		if (online == OnlineStatus.ONLINE) {
			label += " (im Portal)"; //$NON-NLS-1$
		}
		else {
			label += " (nicht im Portal)"; //$NON-NLS-1$
		}
		this.statusItem.setText(label);
		// child update initiieren
		for (Iterator iter = this.children.iterator(); iter.hasNext();) {
			DeferredPanel next = (DeferredPanel)iter.next();
			next.initContent();
		}
	}
}
