package SourceFile;

import de.talvano.common.Stuff;

import java.util.Collection;

/**
 * Enables the MathML preview button only while the formulas of the edited question, answers and
 * sample solution could be parsed; otherwise the parse error becomes the button's tooltip.
 */
final class MathMlPreviewValidator implements StringJoiner {

    @Override
    public String join(Collection selection) {
        MathMlDialog preview = KlausurView.filterState;
        if (preview.questionEnabled && preview.answerEnabled) {
            return null;
        }
        return Stuff.isEmpty(preview.errorMessage) ? "Die Formel enthält Fehler." : preview.errorMessage;
    }
}
