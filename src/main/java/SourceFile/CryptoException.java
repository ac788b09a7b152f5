/*
 * Checked wrapper for a cipher setup failure, thrown and caught inside IdCrypt.
 */
package SourceFile;

public final class CryptoException extends Exception {

	public CryptoException(Throwable e) {
		super(e);
	}

}
