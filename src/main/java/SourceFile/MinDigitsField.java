/*
 * Exposes the minimum value of the question from Application.getFirstQuestionAnswer(0) as a
 * string, shown unchanged, under a digit-count label.
 */
package SourceFile;

public final class MinDigitsField implements ParticipantField {
    @Override
    public final String getValue() {
        Question3 q = Application.getFirstQuestionAnswer(0);

        return String.valueOf(q.getMinValue());
    }

    @Override
    public final String formatValue(String val) {
        return val;
    }

    @Override
    public final String getKey() {
        return "min.matrikel.digits";
    }

    @Override
    public final void setValue(String val) {
        Question3 q = Application.getFirstQuestionAnswer(0);


        // parseInt rejects text such as "x" with NumberFormatException before anything is set or
        // saved; "6" stores 6, then the question and catalog are saved.
        q.setMinValue(Integer.valueOf(Integer.parseInt(val)));
        q.save();
        QuestionCatalog2 instr = Application.createIdNumberInstructions();


        instr.save();
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.num.digits") + " (" + Messages.getDefaultMessage("participantselfident.num.mindigits") + ")";
    }
}
