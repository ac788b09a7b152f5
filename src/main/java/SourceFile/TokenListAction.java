/*
 * Runs when a display-mode token export finishes and opens a TokenListDialog over the tokens the
 * dialog's export job collected.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;

final class TokenListAction implements Executable
{
    private TokenExportDialog dialog;

    TokenListAction(TokenExportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void execute()
    {
        Iterator iterator = dialog.tokenExportJob.tokens.iterator();
        TokenListDialog dialog = new TokenListDialog(iterator);
        ActionRunner.execute(dialog);
    }
}
