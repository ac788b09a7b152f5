package SourceFile;

import java.util.Collection;

/**
 * Checks the selection for the "new vignette" button: first the check it wraps, then that no
 * vignette is selected, since vignettes can't be nested. Gives the reason the button is disabled,
 * or null.
 */
public class WrappedNameProvider implements StringJoiner {
    private final KlausurView owner;
    private final StringJoiner wrapped;

    public WrappedNameProvider(KlausurView owner, StringJoiner wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }

    @Override
    public String join(Collection selection) {
        String reason = wrapped == null ? null : wrapped.join(selection);
        if (reason != null) {
            return reason;
        }
        if (selection != null) {
            for (Object item : selection) {
                if (item instanceof Vignette) {
                    return "Eine Vignette kann nicht in eine andere Vignette eingef\u00fcgt werden.";
                }
            }
        }
        return null;
    }
}
