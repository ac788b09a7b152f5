/*
 * Runs after direct token generation and shows the wizard action's tokens in a list dialog, titled
 * and set up for absolute URLs only for link tokens.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;

final class ShowTokensListener implements Executable {
  private TokenWizard wizard;

  ShowTokensListener(TokenWizard wizard) {
    this.wizard = wizard;
  }


  @Override
  public final void execute() {
    String dialogTitle;
    boolean absoluteUrls = ((TokenWizardSettings) wizard.settings).tokenType == TokenSelection.DIRECT_TOKEN_LINKS;
    if (absoluteUrls) {
      dialogTitle = Messages.getDefaultMessage("showtokens.ti.url", new Object[0]);
    } else {
      dialogTitle = Messages.getDefaultMessage("showtokens.ti", new Object[0]);
    }
    TokenListDialog2 dialog = new TokenListDialog2(dialogTitle, absoluteUrls);
    // entries of the generated tokens
    Iterator entries = wizard.action.tokenEntries(true);
    dialog.entries = entries;
    ActionRunner.execute(dialog);
  }
}
