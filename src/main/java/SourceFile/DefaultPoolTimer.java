package SourceFile;

import org.apache.log4j.Logger;

/**
 * Counts statement requests per second and logs a warning for every second in which they exceed
 * {@link #WARN_RATE}, which points at a loop that queries the database row by row.
 */
class DefaultPoolTimer implements PoolTimer {

	private static final Logger logger = Logger.getLogger(DefaultPoolTimer.class);
	static final int WARN_RATE = 2000;

	private long secondStart = System.currentTimeMillis();
	private int count;
	private boolean warned;

	@Override
	public synchronized void tick() {
		long now = System.currentTimeMillis();
		if (now - secondStart >= 1000) {
			secondStart = now;
			count = 0;
			warned = false;
		}
		if (++count > WARN_RATE && !warned) {
			warned = true;
			logger.warn("More than " + WARN_RATE + " statement requests within one second");
		}
	}
}
