/*
 * Exposes, as "true"/"false", whether the top block of the id-number instructions catalog has any
 * questionnaire page break; it is shown as localized yes or no.
 */
package SourceFile;

public final class PageBreakField implements ParticipantField {
    @Override
    public final String getValue() {
        QuestionCatalog2 instr = Application.createIdNumberInstructions();
        QuestionBlock block = instr.getTopBlock();


        // Gives true for at least one such break, whatever its position.
        return String.valueOf(!block.getPageBreakPositions(PageBreakType.QUESTIONNAIRE).isEmpty());
    }

    @Override
    public final String formatValue(String val) {
        return Messages.getDefaultMessage(Boolean.valueOf(val).booleanValue() ? "generic.yes" : "generic.no");
    }

    @Override
    public final String getKey() {
        return "page.break.after.matrikel";
    }

    @Override
    public final void setValue(String val) {
        QuestionCatalog2 instr = Application.createIdNumberInstructions();
        QuestionBlock block = instr.getTopBlock();


        // Breaks are cleared first, so "false" leaves none and "true" leaves a single break at
        // position 2. For example, a block with breaks at 2 and 5 reads "true", and writing that
        // back keeps only the one at 2.
        block.clearPageBreaks();
        if (Boolean.valueOf(val).booleanValue()) {
            block.addPageBreak(2, PageBreakType.QUESTIONNAIRE);
        }
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.la.insert.pagebreak.after.idno");
    }
}
