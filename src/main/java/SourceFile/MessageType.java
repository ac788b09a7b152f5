/*
 * Kinds of message: information, tooltip, tooltip switched off, error.
 */
package SourceFile;

public enum MessageType
{
	INFO, TOOLTIP, TOOLTIP_OFF,ERROR;
}
