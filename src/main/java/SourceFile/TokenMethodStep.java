package SourceFile;

import java.util.Arrays;

/**
 * First step of the token wizard: how the tokens are handed out.
 */
public final class TokenMethodStep extends ChoicePage {

    public TokenMethodStep() {
        super("Verfahren w\u00e4hlen", Arrays.asList(TokenSelection.values()), false);
    }

    @Override
    public String getErrorMessage() {
        return getSelectedValue() == null ? "Bitte w\u00e4hlen Sie ein Verfahren." : null;
    }

    @Override
    public BackgroundTask createTask() {
        ((TokenWizardSettings) data).tokenType = (TokenSelection) getSelectedValue();
        return null;
    }
}
