package SourceFile;

import de.talvano.common.Stuff;

/** Executable zum öffnen der Datei nach erfolgreichem
 * Erstellen der Tokendatei.
 * 
 */
final class OpenTokenFileAction implements Executable{
	
	private TokenGenerationWizard wizard;
	
	OpenTokenFileAction(TokenGenerationWizard wizard) {
		this.wizard = wizard;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		// Registered only for PDF, where PdfTokenSaveAction has set outputFile.
		Stuff.openFile(((TokenSettings2)this.wizard.settings).outputFile.getAbsolutePath());
	}

}
