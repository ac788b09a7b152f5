/*
 * Button handler that opens the current evaluation's confirmation page URL in the browser, and
 * does nothing when that URL has no text.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompletionPageOpener implements ActionListener {
	public final void actionPerformed(ActionEvent actionEvent) {
		String string = SelectionPageBase
				.getConfirmUrl(AppContext.getCurrentEvaluation());
		if (Stuff.hasText(string)) {
			Stuff.openUrl(string);
		}
	}
}
