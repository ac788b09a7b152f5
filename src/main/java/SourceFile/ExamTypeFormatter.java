/*
 * Renders an exam type as code, en dash, description, e.g. "M1 – 1. Abschnitt Medizin"; anything
 * else, null included, gives empty text.
 */
package SourceFile;

final class ExamTypeFormatter implements TextDescriber{
    @Override
    public final String describe(Object data) {
        if (!(data instanceof ExamType)) {
            return "";
        }
        ExamType temp = (ExamType) data;
        return temp.code + " \u2013" + " " + temp.description;
    }
}
