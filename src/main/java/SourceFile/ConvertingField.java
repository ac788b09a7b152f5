/*
 * Configuration field whose value is read from and written to AppPreferences under the field's
 * property name. The constructors forward to ConfigField and fill missing choices, regex and
 * change callback with null. Every constructor except the three-argument one also adds the current
 * theme's help icon resource.
 */
package SourceFile;

public final class ConvertingField extends ConfigField {
    public ConvertingField(String propertyName, String description, FieldType component) {
        super(propertyName, description, component);
    }

    public ConvertingField(String propertyName, String displayName, FieldType type,
            String regexMessageKey) {
        // Chains to the six-argument constructor with no choices and no regex.
        this(propertyName, displayName, null, null, type, regexMessageKey);
    }

    public ConvertingField(String propertyName, String displayName, String[] choices,
            String regex, FieldType type, String regexMessageKey) {
        // The help icon resource is fetched from AppContext's theme at construction, so each field
        // keeps the one current when it was built.
        super(propertyName, displayName, choices, regex, type, regexMessageKey, AppContext.getTheme().getHelpIconResource(), null);
    }

    public ConvertingField(String propertyName, String displayName, String regex,
            FieldType type, String regexMessageKey) {
        super(propertyName, displayName, null, regex, type, regexMessageKey, AppContext.getTheme().getHelpIconResource(), null);
    }

    public ConvertingField(String propertyName, String displayName, FieldType type,
            String regexMessageKey, FieldChangeListener callback) {
        super(propertyName, displayName, null, null, type, regexMessageKey, AppContext.getTheme().getHelpIconResource(), callback);
    }

    public ConvertingField(String propertyName, String displayName, String[] choices,
            String regex, FieldType type, String regexMessageKey, FieldChangeListener callback) {
        super(propertyName, displayName, choices, regex, type, regexMessageKey, AppContext.getTheme().getHelpIconResource(), callback);
    }

    @Override
    public final String readStoredValue(String propertyName) {
        return AppPreferences.getProperty(propertyName);
    }

    @Override
    public final void storeValue(String propertyName, String value, boolean flush) {
        // The flush flag is passed through to AppPreferences unchanged.
        AppPreferences.setProperty(propertyName, value, flush);
    }
}
