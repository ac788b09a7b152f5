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
		// Does nothing unless the root subject has both keys. Only the fields are filled; nothing
		// is saved here.
		if (!ResultsSettings.captchaPublicKey.hasValueFor(Subject.getRoot()) || !ResultsSettings.captchaPrivateKey.hasValueFor(Subject.getRoot())) return;
		owner.publicKeyField.setText(ResultsSettings.captchaPublicKey.getDefaultValue());
		owner.privateKeyField.setText(ResultsSettings.captchaPrivateKey.getDefaultValue());
	}
}
