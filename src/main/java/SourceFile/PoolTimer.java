package SourceFile;

/**
 * Told by the connection pool each time a statement is requested, so that the rate of requests can
 * be watched.
 */
interface PoolTimer {

	void tick();
}
