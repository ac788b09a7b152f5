/*
 * Copies the default reCAPTCHA key pair into the editor's key fields, but only when the root
 * subject has values for both keys; the fields are filled but not saved.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecaptchaKeyFillListener implements ActionListener
{
	private EvalPageEditor owner;

	RecaptchaKeyFillListener(EvalPageEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if (!DefaultSetting.captchaPublicKey.hasValueFor(Subject.getRoot()) || !DefaultSetting.captchaPrivateKey.hasValueFor(Subject.getRoot())) return;
		owner.publicKeyField.setText(DefaultSetting.captchaPublicKey.getDefaultValue());
		owner.privateKeyField.setText(DefaultSetting.captchaPrivateKey.getDefaultValue());
	}
}
