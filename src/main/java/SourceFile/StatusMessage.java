package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Statusmeldung.
 */

public final class StatusMessage {

	/**
	 * Shared instance for a switched-off tooltip.
	 */
	@NonNls
	public static final StatusMessage OFF = new StatusMessage(MessageType.TOOLTIP_OFF, "off");
	public MessageType level;
	public long timestamp;
	public String message;

	/**
	 * Text ausgeben (Level = INFO).
	 *
	 * @param message Meldung
	 */
	public StatusMessage(String message) {
		this(MessageType.INFO, message);
	}

	/**
	 * Statusmeldung anlegen.
	 *
	 * @param level   Level
	 * @param message Meldung
	 */
	public StatusMessage(MessageType level, String message) {
		this.level = level;
		this.message = message;
		// Creation time in milliseconds since the epoch.
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * Text anzeigen und den Grund der Exception (Level = ERROR).
	 *
	 * @param intro Intro text
	 * @param x     Exception
	 * @see Throwable
	 */
	public StatusMessage(String intro, Throwable x) {
		level = MessageType.ERROR;
		StringBuffer sb = new StringBuffer();
		sb.append(intro).append(" \n");
		sb.append(Messages.getDefaultMessage("actionrunner.in.statusmsg.reason")).append("\n");
		// A null exception message is appended as the text "null".
		sb.append(x.getMessage());
		this.message = sb.toString();
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * Equality compares only the message text, collated; level and timestamp are ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (!o.getClass().equals(this.getClass())) return false;
		StatusMessage otherMessage = (StatusMessage) o;
		return Messages.equalsCollated(this.message, otherMessage.message);
	}
}
