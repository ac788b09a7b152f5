/*
 * Text for combo box entries: a question's canonical-language text is stripped, normalized, has
 * runs of line breaks replaced by one space and is passed to Stuff.abbreviate with 110; null gives
 * an empty string.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

final class QuestionRenderer implements TextDescriber {
    private FreeTextScoringView view;

    QuestionRenderer(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final String describe(Object o) {
        return o instanceof Question3 ? Stuff.abbreviate(
                TextFormat.normalize(TextFormat.strip(((Question3) o).getQuestionText(Language.CANONICAL_LANGUAGE))).replaceAll("[\\r\\n|\\n]+", " "),
                110
        ) :
                o == null ? "" : o.toString();
    }
}
