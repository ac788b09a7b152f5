/*
 * Print condition that is true only as long as no questionnaires have been created.
 */
package SourceFile;

final class NotPrintedCondition implements PrintCondition {
    @Override
    public final boolean check() {
        if (!Questionnaire.hasQuestionnaires()) {
            return true;
        }
        return false;
    }
}
