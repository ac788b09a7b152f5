package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;

import org.jetbrains.annotations.NotNull;

/**
 * This formatter converts between the stored integer value and its decimal text form.
 *
 */
public final class PointsFormatter extends JFormattedTextField.AbstractFormatter {

    static {
        // Sets the JVM-wide default locale when this class loads. Static initializers run in
        // textual order, so decimalFormat below is built after this and takes its separators from
        // that locale.
        Locale.setDefault(Language.getDefaultLanguage().getLocale());
    }

    /**
     * Decimal value format used.
     *
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("####.###");

    /**
     * Points per stored unit for a formatter whose values are Doubles; null when values are the
     * stored integer thousandths.
     */
    private final Double unit;

    public PointsFormatter() {
        this.unit = null;
    }

    /**
     * A formatter for Double values: the value is the points divided by unit (1.0: the points).
     */
    public PointsFormatter(double unit) {
        this.unit = unit;
    }

    /**
     * Converts the decimal text to the stored integer value.
     *
     * @param text something like "2.5"
     * @return Object wrapping an Integer
     * @throws ParseException if text is a nonempty String not conforming to decimalFormat's pattern
     */
    @Override
    public final Object stringToValue(final String text) throws ParseException {
        if (unit != null && Stuff.isEmpty(text, true)) {
            return Double.valueOf(0);
        }
        // empty input counts as 0
        if (Stuff.isEmpty(text, true)) {
            return Integer.valueOf(0);
        }
        // DecimalFormat.parse reads the leading number and ignores any trailing text. It throws
        // only when the text does not start with a number.
        double entered = decimalFormat.parse(text).doubleValue();
        if (unit != null) {
            return Double.valueOf(entered / unit);
        }
        return Integer.valueOf(PointsInterval.fromSeconds(entered));
    }

    /**
     * Converts a stored integer value into its decimal text form.
     *
     * @param value is an Integer
     * @return String containing the formatted value
     * @throws ParseException if value is not an Integer
     */
    @Override
    public final String valueToString(final Object value) throws ParseException {
        if (unit != null && value instanceof Number) {
            return decimalFormat.format(((Number) value).doubleValue() * unit);
        }
        return formatValue(value);
    }

    /**
     * Converts from the stored integer value to its decimal text form.
     *
     * @param value the integral value
     *
     * @return a String representing the formatted value
     *
     * @throws ParseException if value is not an Integer
     */
    @NotNull
    private static String formatValue(final Object value) throws ParseException {
        if (value == null) {
            // Null formats as "0" instead of failing.
            return "0";
        }
        if (!(value instanceof Integer)) {
            throw new ParseException("Only Integer allowed: " + value, 0);
        }
        Integer myIntervalInMillis = (Integer) value;
        // The pattern shows at most three fraction digits, without grouping or trailing zeros. For
        // example, 2.0 prints as "2" and 1234.5678 as "1234.568", using the locale's decimal
        // separator.
        String formatted = decimalFormat.format(PointsInterval.toSeconds(myIntervalInMillis));
        return formatted;
    }

    /**
     * Method to print prevailing points value.
     *
     * @param points value to print
     * @return a String
     */
    public static String formatPoints(final Integer points) {
        try {
            return formatValue(points);
        } catch (ParseException e) {
            // This fallback means callers never have to handle ParseException.
            return "0";
        }
    }
}
