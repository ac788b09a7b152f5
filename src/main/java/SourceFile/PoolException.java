package SourceFile;

/**
 * The connection pool could not be set up or could not give out a working connection.
 */
public class PoolException extends RuntimeException {

	public PoolException(String message) {
		super(message);
	}

	public PoolException(String message, Throwable cause) {
		super(message, cause);
	}
}
