/*
 * Exposes the maximum value of the question from Application.getFirstQuestionAnswer(0) as a
 * string, shown unchanged, under a digit-count label.
 */
package SourceFile;

public final class MaxDigitsField implements ParticipantField {
    @Override
    public final String getValue() {
        Question3 q = Application.getFirstQuestionAnswer(0);

        return String.valueOf(q.getMaxValue());
    }

    @Override
    public final String formatValue(String val) {
        return val;
    }

    @Override
    public final String getKey() {
        return "max.matrikel.digits";
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.num.digits") + " (" + Messages.getDefaultMessage("participantselfident.num.maxdigits") + ")";
    }

    @Override
    public final void setValue(String val) {
        Question3 q = Application.getFirstQuestionAnswer(0);


        // parseInt rejects text such as "8a" with NumberFormatException before anything is set or
        // saved; "8" stores 8, then the question and catalog are saved.
        q.setMaxValue(Integer.valueOf(Integer.parseInt(val)));
        q.save();
        QuestionCatalog2 instr = Application.createIdNumberInstructions();


        instr.save();
    }
}
