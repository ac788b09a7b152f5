/*
 * Stores the editor's reCAPTCHA switch and key fields through saveRecaptchaKeys on each action.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveKeysListener implements ActionListener
{
	private EvalPageEditor owner;

	SaveKeysListener(EvalPageEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.saveRecaptchaKeys();
	}
}
