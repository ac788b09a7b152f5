/*
 * Lists the repeat modes with their stored int values. fromInt maps 1 to DOZENT only when
 * Initializer.isQuestorAnyDistribution is false, and maps everything else to VERANSTALTUNG.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

public enum RepeatMode {
	
	VERANSTALTUNG(0),
	DOZENT(1);
	
	public int value;
	
	RepeatMode(final int value) {
		this.value = value;
	}
	
	public static RepeatMode fromInt(final Integer mode) {
		if (!Initializer.isQuestorAnyDistribution() && mode.intValue() == 1) return DOZENT;
		return VERANSTALTUNG;
	}
	
	@Override
	public final String toString() {
		if (value == 1) return "Wiederholend pro DozentIn";
		return "Keine";
	}
}
