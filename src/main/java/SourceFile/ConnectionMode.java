/*
 * Enumerates two connection modes, NORMAL and IMS.
 */
package SourceFile;

public enum ConnectionMode {
	NORMAL, IMS
}
