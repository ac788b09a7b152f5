/*
 * Lists the ways tokens can be processed, each constant carrying a display label. The labels are
 * looked up with Messages.getDefaultMessage by key when the enum is initialized. toString returns
 * the label, so the constants can be shown directly in lists. getSelectable offers every option
 * except EMAIL, in declaration order.
 */
package SourceFile;

import java.util.Collection;
import java.util.Vector;

/**
 * Options that describe how to process tokens.
 */
public enum TokenSelection {
    /* Enum constants. */
    DIRECT_TOKENS(Messages.getDefaultMessage("whichtokens.direct_tokens", new Object[0])),
    DIRECT_TOKEN_LINKS(Messages.getDefaultMessage("whichtokens.direct_tiken_links", new Object[0])),
    ASCII_TOKENS(Messages.getDefaultMessage("whichtokens.ascii_tokens", new Object[0])),
    ASCII_TOKEN_LINKS(Messages.getDefaultMessage("whichtokens.ascii_token_links", new Object[0])),
    EMAIL(Messages.getDefaultMessage("whichtokens.email", new Object[0])),
    PDF(Messages.getDefaultMessage("whichtokens.pdf", new Object[0]));

    /* Label to display. */
    private String label;

    TokenSelection(String label) {
        this.label = label;
    }

    /* Overridden methods. */
    @Override
    public final String toString() {
        return this.label;
    }

    /* All options except EMAIL. */
    public static Collection getSelectable() {

        // A new Vector is built on each call, so changing the result does not affect later calls.
        Collection result = new Vector();
        for (TokenSelection next : TokenSelection.values()) {
            if (next != EMAIL) {
                result.add(next);
            }
        }

        return result;
    }
}
