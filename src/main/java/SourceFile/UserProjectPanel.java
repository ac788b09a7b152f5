/*
 * Deferred panel showing the user's display name and the current evaluation's label side by side,
 * and passing initContent on to the deferred panels collected in items. The user name is fixed
 * when the panel is built, while the project label is set on every initContent call.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Panel that displays the current user and the project summary. Nested deferred panels are
 * refreshed together with it.
 */

public final class UserProjectPanel extends DeferredPanel {

	private ScrollableMigPanel panel;
	private TextInfoPanel userField;
	private TextInfoPanel projectField;

	/**
	 * Deferred panels added here are initialized after the project label on every initContent
	 * call, in list order.
	 */
	public List items = new ArrayList();

	public UserProjectPanel() {

		this.panel = new ScrollableMigPanel(new LC().insetsAll("0")); //$NON-NLS-1$
		this.panel.setOpaque(false);

		this.userField = new TextInfoPanel("Benutzer", AppContext.getUser().getDisplayName()); //$NON-NLS-1$
		this.panel.add(this.userField, new CC().gapAfter("15")); //$NON-NLS-1$

		this.projectField = new TextInfoPanel("Projekt", ""); //$NON-NLS-1$
		this.panel.add(this.projectField, new CC().gapAfter("15")); //$NON-NLS-1$

		this.ensureInitialized();
	}

	@Override
	public final JComponent createComponent() {

		return this.panel;
	}

	@Override
	public final void initContent() {
		Evaluation evaluation = AppContext.getEvaluation();

		if (this.projectField != null) {
			this.projectField.setText(evaluation.getLabel(false));
		}

		for (Iterator aIter = this.items.iterator(); aIter.hasNext();) {
			DeferredPanel item = (DeferredPanel) aIter.next();

			item.initContent();
		}

	}
}
