/*
 * Selects how ResultsLinkPage checks a link's checksum: plain MD5 or HMAC-MD5.
 */
package SourceFile;

enum ChecksumType {
	MD5, HMAC_MD5
}
