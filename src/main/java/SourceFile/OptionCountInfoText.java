package SourceFile;

/**
 * Determines the text for the option count info, depending on whether the exam
 * uses neutral options.
 *
 * <p>
 * With neutral options the message klo.optioncountinfotext.withneutral is
 * filled with the formatted "true", "false" and "neutral" variables, otherwise
 * the message klo.optioncountinfotext.without.neutral is filled with "true" and
 * "false".
 * </p>
 */

final class OptionCountInfoText implements Describable {

    @Override
    public final String describe() {
        // Checked on every call, so the text follows the current exam definition rather than the
        // one at creation time.
        if (Application.getExamDefinition().isNeutralAnswersAllowed()) {
            return Messages.getDefaultMessage(
                "klo.optioncountinfotext.withneutral", Messages.formatVariableName("true", true),
                Messages.formatVariableName("false", true),
                Messages.formatVariableName("neutral", true));
        } else {
            return Messages.getDefaultMessage(
                "klo.optioncountinfotext.without.neutral", Messages.formatVariableName("true", true),
                Messages.formatVariableName("false", true));
        }
    }
}
