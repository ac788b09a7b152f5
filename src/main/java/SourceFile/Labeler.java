package SourceFile;

import de.talvano.common.Language;

/**
 * Implementierungen dieses Interfaces bilden Sammlungen von Daten auf einen String ab.
 * 
 */

public interface Labeler {

    /** Liefert einen String, abgeleitet aus den Argumenten */
    public String render(final Evaluation ev, final Language lang);

}
