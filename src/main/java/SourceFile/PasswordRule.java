/*
 * Defines four password checks. Each has a regex that must match at least one character, a numeric
 * code used for storage, and a message returned when the check fails. toString yields the label,
 * and fromCode maps a stored code back to its rule.
 */
package SourceFile;

import java.util.regex.Pattern;

public enum PasswordRule {
    DIGITS(1, "Ziffern", "[0-9]", "Das Passwort muss mindestens eine Ziffer enthalten."),
    SPECIAL_CHARS(2, "Sonderzeichen", "[-_+!\"§$%&/=?\\\\~#^°,|@\\.:()\\[\\]<>]", "Das Passwort muss mindestens eines der Sonderzeichen -_+!\"§$%&/=?\\~#^°,|@.:()[]<> enthalten."),
    UPPER_CHAR(3, "Großbuchstaben", "[A-Z]", "Das Passwort muss mindestens einen Großbuchstaben enthalten."),
    LOWER_CHAR(4, "Kleinbuchstaben", "[a-z]", "Das Passwort muss mindestens einen Kleinbuchstaben enthalten.");

    int code;
    private String label;
    private Pattern pattern;
    private String message;

    PasswordRule(int code, String label, String regex, String message) {
        this.code = code;
        this.label = label;
        pattern = Pattern.compile(regex);
        this.message = message;
    }

    /**
     * Returns null when the pattern is found anywhere in the text, else the message. An empty
     * array never matches, which callers use to fetch a rule's message text.
     */
    public final String validate(char[] text) {
        CharSequence charSequence = String.valueOf(text);
        if (pattern.matcher(charSequence).find()) {
            return null;
        } else {
            return message;
        }
    }

    @Override
    public final String toString() {
        return label;
    }

    public static PasswordRule fromCode(int code) {
        for (PasswordRule rule : values()) {
            if (rule.code == code) {
                return rule;
            }
        }
        return null;
    }
}
