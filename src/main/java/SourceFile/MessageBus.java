package SourceFile;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class dispatches messages to all registered listeners.
 * 
 *
 */
public class MessageBus {

	/**
	 * Shared by all callers. Each listener is held at most once, in order of registration.
	 */
	private static Vector listeners = new Vector();

	private static Logger LOG = Logger.getLogger(MessageBus.class);

/**
	 * Sends an "Error" message to all listeners.
	 * 
	 * @param text
	 */
	public static void reportError(String text) {
		// Null text is dropped, and no message is sent.
		if (text == null) {
			return;
		}
		StatusMessage msg = new StatusMessage(MessageType.ERROR, text);
		dispatchMessage(msg);
	}

	/**
	 * Sends an "Info" message to all listeners.
	 * 
	 * @param text
	 */
	public static void reportInfo(String text) {
		if (text == null) {
			return;
		}
		StatusMessage msg = new StatusMessage(text);
		dispatchMessage(msg);
	}

	public static void dispatchMessage(StatusMessage msg) {
		// Listeners are notified in registration order, and an exception from one stops delivery
		// to the rest.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			QuestionListener l = (QuestionListener) iterator.next();
			l.onQuestionChanged(msg);
		}
	}

	/**
	 * Add an Object as listener, unless it is already registered.
	 * 
	 * @param l
	 */
	public static void addListener(QuestionListener l) {
		// The duplicate check uses equals, through Vector.contains.
		if (! listeners.contains(l)) {
			listeners.add(l);
		}
	}
}
