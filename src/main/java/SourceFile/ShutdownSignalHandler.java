/*
 * Signal handler that logs each received signal at info level, then reads the shared SignalManager
 * instance.
 */
package SourceFile;

import sun.misc.Signal;
import sun.misc.SignalHandler;

final class ShutdownSignalHandler implements SignalHandler {

    @Override
    public final void handle(final Signal signal) {
        if (SignalManager.LOGGER.isInfoEnabled()) {
            SignalManager.LOGGER.info("Got signal " + signal);
        }

        final SignalManager manager = SignalManager.instance;
    }
}
