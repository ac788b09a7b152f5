/*
 * Button handler that opens the current evaluation's login URL in the browser when that URL has
 * text.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginPageOpener implements ActionListener {
	public final void actionPerformed(ActionEvent actionEvent) {
		String string = QuestorUrls.loginUrl(AppContext.getCurrentEvaluation());
		if (Stuff.hasText(string)) {
			Stuff.openUrl(string);
		}
	}
}
