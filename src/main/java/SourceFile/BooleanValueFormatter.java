/*
 * Singleton formatter that shows a boolean string as the localized yes or no text; only "true", in
 * any case, gives yes.
 */
package SourceFile;

final class BooleanValueFormatter implements ValueFormatter2 {
    private BooleanValueFormatter() {
    }

    public static final BooleanValueFormatter INSTANCE = new BooleanValueFormatter();


    @Override
    public final String formatValue(String val) {
        return Messages.getDefaultMessage(Boolean.valueOf(val).booleanValue() ? "generic.yes" : "generic.no");
    }
}
