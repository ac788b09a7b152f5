/*
 * A Labeler that returns the text given at construction, whatever the evaluation and language.
 */
package SourceFile;

import de.talvano.common.Language;

public final class FixedText implements Labeler {

    private String text;

    public FixedText(final String text) {
        this.text = text;
    }

    @Override
    public final String render(final Evaluation ev, final Language lang) {
        return text;
    }
}
