package SourceFile;

import java.text.DecimalFormat;

/**
 * Per-thread number format with four digits ("0000").
 */
final class FourDigitFormat extends ThreadLocal
{
    @Override
    protected final Object initialValue()
    {
        // Pads to at least four digits: 7 becomes "0007", while 12345 stays "12345".
        return new DecimalFormat("0000");
    }
}
