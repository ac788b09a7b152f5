/*
 * A password field limited to maxLength characters. A caret listener trims longer input, and a
 * focus listener reports a changed value to the Refreshable when focus leaves.
 */
package SourceFile;

import javax.swing.JPasswordField;

public final class ExtendedPasswordField extends JPasswordField {
    int maxLength;
    char[] savedPassword;

    public ExtendedPasswordField(final int columns, final int maxLength, final Refreshable changeListener) {
        super(columns);
        this.maxLength = maxLength;
        this.addCaretListener(new PasswordLengthListener(this));
        this.addFocusListener(new PasswordFocusListener(this, changeListener));
    }
}
