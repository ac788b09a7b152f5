/*
 * Builds HTML help for the stored field name: an info sentence, then either a no-fields message or
 * the answer-sheet items from PrintOption as a list.
 */
package SourceFile;

import java.util.List;

final class ParticipantFieldsHtml implements Describable {
    private String fieldName;

    ParticipantFieldsHtml(final String varName) {
        this.fieldName = varName;
    }

    /** {@inheritDoc} */
    @Override
    public final String describe() {
        StringBuilder b = new StringBuilder();
        b.append("<html>"); //$NON-NLS-1$
        // Smart items are asked for with integrated or PDF-form answer sheets, or when the
        // secondary flag is set and the composition is not TWO_MERGED.
        boolean useSmart =
                Application.getLookMode() ==
                AnswerSheetType.INTEGRATED ||
                Application.getLookMode() ==
                AnswerSheetType.PDF_FORM ||
                (Application.secondaryFlag &&
                Application.examContext !=
                PdfCompositionType.TWO_MERGED);
        List<String> kands = PrintOption.getAnswerSheetItems(
                useSmart,
                this.fieldName);
        b.append(Messages.getDefaultMessage(
                "printparticipantdata.he.info")); //$NON-NLS-1$
        b.append(" "); //$NON-NLS-1$
        // Only null selects the no-fields message; an empty list still takes the list branch.
        if (kands == null) {
            b.append(Messages.getDefaultMessage(
                    "klo.he.no.participant.fields")); //$NON-NLS-1$
        } else {
            b.append(Messages.getDefaultMessage(
                    "klo.he.participant.fields", //$NON-NLS-1$
                    AddressFormatter.buildLiList(kands)));
        }
        b.append("</html>"); //$NON-NLS-1$
        return b.toString();
    }
}
