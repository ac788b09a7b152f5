package SourceFile;

/**
 * Protokolliert Fehlermeldungen in einem Buffer.
 */
public final class BufferErrorSink implements ErrorLogger {

    private StringBuffer buffer;

    /**
     * Protokolliert Fehlermeldungen in einem Buffer.
     *
     * @param buffer Buffer, der anzuhaengende Zeilen haelt.
     */
    public BufferErrorSink(StringBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the message text is appended, with no line separator. The exception is not recorded.
     */
    @Override
    public void logError(String additionalMessage, Throwable exception) {
        buffer.append(additionalMessage);
    }

}
