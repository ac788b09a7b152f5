/*
 * Text field that DialogUtils limits to numeric input, with helpers that parse its text as an int
 * or a double. The length limit is passed as both of TextField2's first two arguments.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class NumericTextField extends TextField2 {
    public NumericTextField(int maxLength, Refreshable refreshable) {
        this(false, maxLength, refreshable);
    }

    public NumericTextField(boolean signed, int maxLength, Refreshable callback) {
        super(maxLength, maxLength, callback, false, null);
        DialogUtils.restrictNumericInput(this.getDocument(), signed);
    }

    public NumericTextField(int maxLength, Refreshable callback, boolean integerMode) {
        super(maxLength, maxLength, callback, integerMode, integerMode ? Integer.valueOf(10) : null);
        DialogUtils.restrictNumericInput(this.getDocument(), false);
    }

    public final int getIntValue(int defaultValue) {
        int result;
        try {
            // Integer.parseInt neither trims nor accepts a decimal point, so " 12", "1.5", "" and
            // out-of-range text such as "99999999999" all return defaultValue.
            result = Integer.parseInt(this.getText());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return result;
    }

    public final void setIntValue(int value) {
        this.setText(String.valueOf(value));
    }

    public final Double getDoubleValue() {
        double result;
        String text;
        if (Stuff.isEmpty(text = this.getText(), true)) {
            return null;
        }
        try {
            // Commas become points, e.g. "3,5" gives 3.5. Blank text gives null but unparsable
            // text such as "1,2,3" gives NaN, so callers must tell the two apart.
            result = Double.parseDouble(text.replaceAll(",", "."));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
        return result;
    }
}
