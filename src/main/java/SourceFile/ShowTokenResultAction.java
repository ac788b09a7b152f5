package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;

/**
 * Shows the generated tokens in a popup window.
 * Depending on the generation mode, tokens or URLs with the encoded token are shown.
 */

final class ShowTokenResultAction implements Executable {
	
	private TokenGenerationWizard wizard; 
	
	ShowTokenResultAction(TokenGenerationWizard wizard2) {
		this.wizard = wizard2;
	}
	/** {@inheritDoc}
	 */
	@Override
	public final void execute() {
		// Only DIRECT_TOKEN_LINKS shows URLs. DIRECT_TOKENS shows the plain tokens.
		final boolean urls = ((TokenSettings2)wizard.settings).method == TokenSelection.DIRECT_TOKEN_LINKS;
		
		final String title = urls ? "Erzeugte URLs mit einkodiertem Token" : "Erzeugte Tokens"; //$NON-NLS-1$ //$NON-NLS-2$
		final TokenListDialog2 dialog = new TokenListDialog2(title, urls);
		// The short constructor leaves entries null, so they are set before the dialog runs. No
		// invalid list is passed, so only the token area appears.
		final Iterator entries = this.wizard.generator.tokenEntries(true);
		dialog.entries = entries;
		ActionRunner.execute(dialog);
	}

}
