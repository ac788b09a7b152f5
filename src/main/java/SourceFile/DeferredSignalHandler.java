/*
 * Signal handler that only logs the received signal at info level and otherwise lets it pass,
 * deferring any interruption.
 */
package SourceFile;

import sun.misc.Signal;
import sun.misc.SignalHandler;

final class DeferredSignalHandler implements SignalHandler {

    @Override
    public final void handle(final Signal signal) {
        if (SignalManager.LOGGER.isInfoEnabled()) {
            SignalManager.LOGGER.info("Got signal " + signal
                    + " but will not interrupt right now.");
        }
    }
}
