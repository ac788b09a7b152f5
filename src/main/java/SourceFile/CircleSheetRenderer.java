/*
 * Renders the question sheet with the concept page and score scale turned off, and marks the
 * chosen exam variant as a filled circle among hollow ones. A variant counts as present whenever
 * variantText is not blank. The renderer is enabled only for catalogs other than the application's
 * current exam definition. One lazily built CircleSheetFilter serves as both formatter and item
 * filter.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfPTable;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils.OType;

public final class CircleSheetRenderer extends QuestionSheetRenderer
{

    public CircleSheetRenderer(AnswerSheetType mode, int rowsPerPage) {
        super(mode, rowsPerPage);
    }

    @Override
    protected final boolean isConceptPageEnabled() {
        return false;
    }

    @Override
    protected final OType[] getPermutationTypes() {
        QuestionCatalog2 exam = Application.getExamDefinition();
        OType[] bullets = new OType[exam.permutations.count()];
        for (int i = 0; i < bullets.length; i++) {
            // Builds one symbol per permutation, in permutation order; only the entry whose name
            // equals variantText is filled, so an unmatched variantText leaves every circle
            // hollow.
            if (this.variantText.equals(exam.getPermutationName(i))) {
                bullets[i] = OType.FILLED_CIRCLE;
            }
            else {
                bullets[i] = OType.CIRCLE;
            }
        }
        return bullets;
    }

    @Override
    protected final OType getOptionKind(Question3 q, String s) {
        OType oType;

        int index = q.getKPrimItems(language).indexOf(s);
        if (index >= 0 && q.getAnswerList(language).size() > index) {
            s = getOptionText(q, index);
        }
        else {
            index = q.getKPrimItems(language).indexOf(s);
            if (index >= 0 && q.getAnswerList(language).size() > index) {
                s = getOptionText(q, index);
            }
        }

        // A NEUTRAL answer value draws no symbol; otherwise the question's output type chooses the
        // symbol, with TRUE passed as the crossed flag.
        TriState state = TriState.fromValue(q.getAnswerValue(s));
        if (state == TriState.NEUTRAL) {
            oType = OType.EMPTY;
        }
        else {
            boolean kreuz = (state == TriState.TRUE);
            oType = q.getOutputType().deriveResultOType(true, kreuz, false, false);
        }
        return oType;
    }

    @Override
    protected final boolean hasVariant() {
        if (!Stuff.isBlank(variantText, true)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isEnabledFor(QuestionCatalog2 definition) {
        return !definition.equals(Application.getExamDefinition());
    }

    @Override
    protected final void addScoreScale(Question3 q, PdfPTable table) {
        // keine Skala
    }

    @Override
    protected final ItemOrderResolver getFormatter() {
        // The filter is created once and cached in formatter, so getFormatter and createFilter
        // return the same CircleSheetFilter, bound to this renderer and its variants.
        if (this.formatter == null) {
            this.formatter = new CircleSheetFilter(this, this.variants, this);
        }
        return this.formatter;
    }

    @Override
    protected final ItemPolicy createFilter() {
        return getFormatter();
    }
}
