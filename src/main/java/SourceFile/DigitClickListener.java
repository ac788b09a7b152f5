package SourceFile;

import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener, der auf Klicks in {@link DigitLabel}s reagiert.
 */
final class DigitClickListener extends MouseAdapter
{
    /** Das DigitLabel. */
    private DigitLabel b;

    /** Die VerwandtePage. */
    private DigitVerificationPage verificationPage;

    /**
     * Erzeugt einen neuen DigitClickListener für das übergebene DigitLabel.
     * 
     * @param digitLabel
     *            auf das Label, bei dem sich dieser Listener befindet.
     * @param page
     *            die verwandte Page
     */
    DigitClickListener(DigitLabel digitLabel, DigitVerificationPage page)
    {
        super();
        b = digitLabel;
        verificationPage = page;
    }

    @Override
    public final void mouseClicked(MouseEvent paramMouseEvent)
    {
        final VerifyDigitMarkValue value;

        // Clicks on empty slots are ignored.
        if (b.file == null)
        {
            return;
        }
        // The file must already have an entry in markValues, since the next mark is derived from
        // the current one.
        value = (VerifyDigitMarkValue)b.page.markValues.get(b.file);

        // Each click advances the mark one step through nextValue, and the border is redrawn at
        // once.
        b.page.markValues.put(b.file, value.nextValue());
        b.refreshBorder();
    }
}
