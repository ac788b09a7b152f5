/*
 * Saves the captcha settings first, then opens the editor's test URL in a browser and reports an
 * error when no browser could be opened.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecaptchaTestUrlListener implements ActionListener
{
	private EvalPageEditor owner;

	RecaptchaTestUrlListener(EvalPageEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.saveRecaptchaKeys();
		if (!Stuff.openBrowser(owner.testUrlField.getText()))
		{
			MessageBus.reportError("Konnte Browser nicht öffnen.");
		}
	}
}
