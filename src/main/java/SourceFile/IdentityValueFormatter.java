/*
 * Singleton formatter whose display text is the stored value itself, returned unchanged.
 */
package SourceFile;

final class IdentityValueFormatter implements ValueFormatter2 {
    private IdentityValueFormatter() {
    }

    public static final IdentityValueFormatter INSTANCE = new IdentityValueFormatter();


    @Override
    public final String formatValue(String val) {
        return val;
    }
}
