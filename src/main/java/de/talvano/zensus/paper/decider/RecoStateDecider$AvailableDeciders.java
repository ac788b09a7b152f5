package de.talvano.zensus.paper.decider;

import SourceFile.LocalizedEnum;

public enum RecoStateDecider$AvailableDeciders implements LocalizedEnum{
    ADAPTIVE(0);

	/**
	 * The id is not kept. getDbId returns the constant's name, so renaming ADAPTIVE changes it.
	 */
	RecoStateDecider$AvailableDeciders(int id) {
	}

	@Override
	public final String getDbId() {
        return name();
    }

	@Override
    public final String getIntlString() {
		if(this == ADAPTIVE)
    		return "Adaptive Kreuzerkennung";
    	throw new IllegalArgumentException("unknown reco state");
    }

	public final String getToolTipText() {
		return getIntlString();
	}

}
