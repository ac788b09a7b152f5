/*
 * Checkbox item that shows a formatted, shortened form of an answer text while keeping the full
 * text.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class TruncatedTextItem extends BoundCheckBox
{

    public TruncatedTextItem(String s, boolean flag)
    {
        super(null);
        rawText = s;
        // Formatting comes first, then Stuff.abbreviate shortens the result to a limit of 100.
        displayText = Stuff.abbreviate(Question3.formatAnswerOptions(flag, s, true), 100);
    }

    @Override
    public final String getText()
    {
        return displayText;
    }

    /** The full answer text the item stands for. */
    public final String getValue()
    {
        return rawText;
    }

    String rawText;
    private String displayText;
}
