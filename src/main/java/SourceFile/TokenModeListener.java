/*
 * Radio button listener that stores a changed access mode, cleans up what the old mode left
 * behind, and then updates the view and the token expiry. The order matters: updateMode reads the
 * property back, so it must run after applyModeChange has saved it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für den Wechsel des Zugangsmodus
 */
final class TokenModeListener implements ActionListener
{
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    TokenModeListener(final ShortLinkChecks permissions)
    {
        checks = permissions;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        applyModeChange(checks);
        checks.updateMode();
        // Runs after the mode is saved, so the expiry follows the newly selected mode.
        checks.updateExpiry();
    }

    // ----------------------------------------------------------------------
    private static void applyModeChange(final ShortLinkChecks viewPanel)
    {
        final Evaluation eval = AppContext.getCurrentEvaluation();
        final EvalProperty modeConfig = EvalProperty.get("qp_token_practice", eval);
        // Compares the stored mode with the selected radio button; repeated clicks on the same
        // mode change nothing.
        final TokenMode previousMode = TokenMode.fromLabel(modeConfig.getValue());
        final TokenMode newMode = viewPanel.getSelectedMode();

        if (previousMode != newMode)
        {
            modeConfig.setValue(newMode.label);
            // Saved before the cleanup, so the new mode is stored even if a cleanup step fails.
            modeConfig.save();

            if (previousMode == TokenMode.NO_PASS)
            {
                // when switching away from NO_PASS, delete the short link of
                // the universal token
                ShortLinks.delete(Token.getUniversalToken(eval), QuestorUrls.loginQuery(eval));
            }
            else if (previousMode == TokenMode.GLOBAL_TOKEN)
            {
                // when switching away from GLOBAL_TOKEN, clean up the
                // evaluation's tokens
                Token.deleteUnusedForEval(eval);
            }
        }
    }

}
