package SourceFile;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An output stream that writes each line into the log at the given level, e.g. to catch what
 * libraries print to System.out and System.err. Writes made while logging (a console appender
 * printing to the same stream) are dropped, so nothing loops.
 */
public class LoggingOutputStream extends OutputStream {
    private static final ThreadLocal<Boolean> LOGGING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private final Logger logger;
    private final Level level;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream(256);

    public LoggingOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    @Override
    public synchronized void write(int b) {
        if (LOGGING.get()) return;
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        if (line.size() > 0 && !LOGGING.get()) flushLine();
    }

    @Override
    public void close() {
        flush();
    }

    private void flushLine() {
        String text = new String(line.toByteArray(), Charset.defaultCharset());
        line.reset();
        if (text.trim().isEmpty()) return;
        LOGGING.set(Boolean.TRUE);
        try {
            logger.log(level, text);
        } finally {
            LOGGING.set(Boolean.FALSE);
        }
    }
}
