/*
 * Runs after PDF token generation and opens the output file whose path the wizard kept in its
 * settings.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class OpenTokenFileListener implements Executable {
  private TokenWizard wizard;

  OpenTokenFileListener(TokenWizard wizard) {
    this.wizard = wizard;
  }


  @Override
  public final void execute() {
    Stuff.openFile(((TokenWizardSettings) wizard.settings).outputFile.getAbsolutePath());
  }
}
