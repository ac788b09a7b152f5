package SourceFile;

import de.talvano.common.Language;

import org.jetbrains.annotations.NonNls;

/**
 * Ein Labeler, der seinen Text aus einem Ressourcen-Bundle bezieht.
 */

public final class ResourceText implements Labeler {

    /** Der Schlüssel für den Text */
    private String key;

    /** Gibt an, ob mit Sicherheit ein Ressourcen-Bundle existiert, in dem der Eintrag gesucht werden muss */
    private boolean bundled;

    /** Die zu ersetzenden Strings */
    private String[] args;

    /**
     * Erzeugt einen neuen ResourceText.
     * 
     * @param key der Schlüssel
     */
    public ResourceText(@NonNls final String key) {
        this(false, key);
    }

    private ResourceText(final boolean bundled, @NonNls final String key) {
        this(false, key, null);
    }

    /**
     * Erzeugt einen neuen ResourceText.
     * 
     * @param key der Schlüssel
     * @param args die zu ersetzenden Variablen
     */
    public ResourceText(@NonNls final String key, final String... args) {
        // A call with only a key resolves to the one-argument constructor, so args stays null
        // there. Here args holds the given strings in order.
        this(false, key, args);
    }

    private ResourceText(final boolean bundled, @NonNls final String key, final String... args) {
        this.bundled = bundled;
        this.key = key;
        this.args = args;
    }

    @Override
    public final String render(final Evaluation ev, final Language lang) {
        // bundled chooses getMessage over getMessageIfAvailable. Both receive the same language,
        // key and args.
        if (bundled) {
            return Messages.getMessage(lang, key, args);
        } else {
            return Messages.getMessageIfAvailable(lang, key, args);
        }
    }
}
