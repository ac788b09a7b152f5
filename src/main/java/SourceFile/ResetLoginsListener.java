/*
 * Marks the edited user's password for reset, calls refresh7 and disables the button; clicks while
 * the panel is loading are ignored.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetLoginsListener implements ActionListener
{
	private TextUtils panel;

	ResetLoginsListener(TextUtils panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if (panel.enabled)
		{
			panel.passwordReset = true;
			panel.refresh7();
			panel.resetLoginsButton.setEnabled(false);
		}
	}
}
