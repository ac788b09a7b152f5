/*
 * Opens the current evaluation's public URL in the system browser through Stuff.openBrowser and
 * reports an error on the message bus when that call returns false.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet eine Online-Evaluation im Browser.
 * 
 */
final class OpenBrowserListener implements ActionListener {

	private EvaluationPage owner;


	OpenBrowserListener(final EvaluationPage owner) {
		this.owner = owner;
	}


	public final void actionPerformed(final ActionEvent ev) {

		String text = AppContext.getCurrentEvaluation().getPublicUrl();

		if (!Stuff.openBrowser(text)) {
			MessageBus.reportError("Konnte Browser nicht öffnen.");
		}
	}

}
