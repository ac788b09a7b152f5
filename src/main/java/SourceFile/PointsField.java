package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text field for a number of points, e.g. "12,5" or "12.5". When the text has changed since the
 * last reset, losing the focus notifies the change listener.
 */
public final class PointsField extends JTextField {

    /** Whether fractions of points (e.g. 0.5) are accepted. */
    private final boolean allowFractions;

    private final Refreshable changeListener;

    /** The text at the last reset (or setText). */
    private String savedText = "";

    public PointsField(boolean allowFractions, int columns, Refreshable changeListener) {
        super(columns);
        this.allowFractions = allowFractions;
        this.changeListener = changeListener;
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!getText().trim().equals(savedText.trim()) && PointsField.this.changeListener != null) {
                    PointsField.this.changeListener.refresh7();
                }
            }
        });
    }

    /**
     * The points entered: null for an empty field, NaN for text that is no (allowed) number.
     */
    public Double fire() {
        String text = getText().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            double value = Double.parseDouble(text.replace(',', '.'));
            if (Double.isInfinite(value) || (!allowFractions && value != Math.rint(value))) {
                return Double.valueOf(Double.NaN);
            }
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return Double.valueOf(Double.NaN);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        savedText = text == null ? "" : text;
    }

    /** Takes the current text as the saved state, so it no longer counts as a change. */
    public void reset() {
        savedText = getText();
    }
}
