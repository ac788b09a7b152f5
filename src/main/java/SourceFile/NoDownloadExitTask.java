/*
 * On cancel, shows the main.in.no.download information message with no parent window, then exits
 * with code 0.
 */
package SourceFile;

import javax.swing.JOptionPane;

public final class NoDownloadExitTask implements CancelListener2
{
	@Override
	public final void onCancel()
	{
		JOptionPane.showMessageDialog(
			null,
			Messages.getDefaultMessage("main.in.no.download"),
			Messages.getDefaultMessage("main.ti.no.download"),
			JOptionPane.INFORMATION_MESSAGE
		);
		AppContext.exit(0);
	}
}
