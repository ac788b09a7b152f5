/*
 * Enum of checkbox recognition states, each with a fixed German label, a localized name and a
 * color.
 */
package de.talvano.zensus.paper;

import SourceFile.CheckboxColors;
import SourceFile.Messages;

import java.awt.Color;

public enum RecoState {
	UNDECIDED("nicht eindeutig"),
	EMPTY("leer"),
	MARKED("gekreuzt"),
	CORRECTED("nachkorrigiert"),
	DONT_CARE("egal");

	private String displayName;

	RecoState(String displayName) {
		this.displayName = displayName;
	}

	public final String getName() {
		// The message key comes from the lowercased constant name, so MARKED looks up
		// "paper.recostate.marked"; renaming a constant changes its key.
		return Messages.getDefaultMessage("paper.recostate." + toString().toLowerCase(), new Object[0]);
	}

	public final Color getColor() {
		switch (this) {
			case UNDECIDED: return CheckboxColors.undecided;
			case EMPTY: return CheckboxColors.empty;
			case MARKED: return CheckboxColors.marked;
			case DONT_CARE: return CheckboxColors.dontCare;
			case CORRECTED: return CheckboxColors.corrected;
		}
		// Only reached for a constant with no case above; a new constant added without a color
		// returns null.
		return null;
	}

	public final String getDisplayName() {
		return displayName;
	}
}
