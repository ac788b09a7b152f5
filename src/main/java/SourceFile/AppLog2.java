package SourceFile;

import org.apache.log4j.LogManager;

/**
 * Lets go of the logging system before the program ends: every appender is flushed and closed.
 */
public final class AppLog2 {
    private AppLog2() {
    }

    public static void release() {
        LogManager.shutdown();
    }
}
