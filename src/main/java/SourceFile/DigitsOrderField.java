/*
 * Exposes the starts-with-one flag of the question from Application.getFirstQuestionAnswer(0) as a
 * "true"/"false" string, shown as localized yes or no.
 */
package SourceFile;

public final class DigitsOrderField implements ParticipantField {
    @Override
    public final String getValue() {
        Question3 q = Application.getFirstQuestionAnswer(0);

        return String.valueOf(q.isStartsWithOne());
    }

    @Override
    public final String formatValue(String val) {
        return Messages.getDefaultMessage(Boolean.valueOf(val).booleanValue() ? "generic.yes" : "generic.no");
    }

    @Override
    public final String getKey() {
        return "matrikel.digits.order";
    }

    @Override
    public final void setValue(String val) {
        // Sets the flag, saves the question, then fetches and saves the id-number instructions
        // catalog; any text other than "true" (ignoring case) stores false.
        Question3 q = Application.getFirstQuestionAnswer(0);


        q.setStartsWithOne(Boolean.valueOf(val).booleanValue());
        q.save();
        QuestionCatalog2 instr = Application.createIdNumberInstructions();


        instr.save();
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.col.order");
    }
}
