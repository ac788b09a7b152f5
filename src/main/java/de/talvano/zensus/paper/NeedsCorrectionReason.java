package de.talvano.zensus.paper;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and their fields must be serializable too.
 */
public interface NeedsCorrectionReason extends Serializable {
		
	String getReason();
	
	/**
	 * Gibt an, ob dieser Grund ignoriert werden darf.
	 */
	boolean isIgnorable();
	
}
