/*
 * Applies the details panel's current tip to the panel's controller, reading owner.tip when the
 * event fires and ignoring it while no tip is set.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the details of the panel's item.
 */
public final class ShowDetailsListener implements ActionListener {

	private ResultItemDetailsPanel owner;

	public ShowDetailsListener(ResultItemDetailsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		if (owner.tip != null)
			owner.tip.applyTo(owner.controller);

	}

}
