package SourceFile;

/**
 * Thrown by verifyChecksum when the MD5 sum matches.
 */
public final class ChecksumVerifiedException extends Exception {
	// Just a thrown "marker".
}
