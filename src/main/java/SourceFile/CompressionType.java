/*
 * Maps numeric compression codes to named constants.
 */
package SourceFile;

public enum CompressionType {

	NO_COMPRESSION(1),
	CCITT_MOD_HUFFMAN_RLE(2),
	GROUP_3(3),
	GROUP_4(4),
	LZW(5),
	PACKBITS(32773);

	private int code;

	CompressionType(int code) {
		this.code = code;
	}

	/**
	 * Linear search over all constants; a code that is not listed, such as 6, returns null, so
	 * callers must handle a missing type.
	 */
	public static CompressionType fromCode(int code) {
		for (CompressionType compressionType: values()) {
			if (compressionType.code == code) {
				return compressionType;
			}
		}

		return null;
	}
}
