/*
 * Listener for the change button: it asks for a new hand token name and renames the current token,
 * whose old name is read from the page's token label. Cancelling the dialog does nothing, and
 * blank input is refused. An existing token name is accepted only if that token is manual and its
 * domain includes the current evaluation.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class HandtokenChangeListener implements ActionListener{
	
	private HandtokenPage page;
	
	HandtokenChangeListener(HandtokenPage page) {
		this.page = page;
	}
	
	public void actionPerformed(ActionEvent e) {		
		String val = JOptionPane.showInputDialog(page, "Neues Handtoken festlegen:");
			
		// A null result means the dialog was cancelled, so nothing is changed and no error is
		// shown.
		if (val == null) {
			return;
		}
		
		val = val.trim();		
		if (val.length() == 0) {
			UiFactory.showErrorMessage("Das Handtoken darf nicht leer sein.");
			return;
		}
		
		// A name that is already taken is reused only for a manual token of the current
		// evaluation; any other owner causes an error message.
		if (Token.exists(val)) {				
			final Token exToken = Token.find(val);
			if (exToken.getType().isManual() &&
					exToken.getDomain()
					.getEvaluations()
					.contains(AppContext.getCurrentEvaluation())) {
				
				Token.renameToken(page.tokenLabel.getText(), val, 
						AppContext.getCurrentEvaluation());
				// The label is updated after the rename because later renames read their old name
				// from this label.
				page.tokenLabel.setText(val);
			} else {
				UiFactory.showErrorMessage(val +
						" ist bereits vergeben." +
						" Bitte verwenden Sie ein anderes manuelles Token");
			}
		} else {
			Token.renameToken(page.tokenLabel.getText(), val, 
					AppContext.getCurrentEvaluation());
			page.tokenLabel.setText(val);
		}		
	}
}
