/*
 * Describes any object by its String.valueOf text, giving an empty string for null instead of
 * "null".
 */
package SourceFile;

/** Null-safe text describer. */
final class NullSafeStringConverter implements TextDescriber {

    @Override
    public final String describe(Object str) {
        String result;
        if (str == null) {
            result = ""; //$NON-NLS-1$
        }
        else {
            result = String.valueOf(str);
        }
        return result;
    }

}
