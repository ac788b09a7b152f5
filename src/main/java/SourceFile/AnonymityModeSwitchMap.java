/*
 * Maps each ParticipantType constant's ordinal to a fixed case number from 1 to 5, which gives a
 * switch over that enum its lookup table.
 */
package SourceFile;

final class AnonymityModeSwitchMap
{
	/**
	 * Sized by the enum's constant count at run time; any ordinal that gets no assignment stays 0.
	 */
	static final int[] $SwitchMap$SourceFile$ParticipantType = new int[ParticipantType.values().length];

	static
	{
		// Each entry sits in its own try, so a constant missing from the enum at run time raises
		// NoSuchFieldError and leaves only that slot unset.
		try {
			$SwitchMap$SourceFile$ParticipantType[ParticipantType.ANONYMOUS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$ParticipantType[ParticipantType.KNOWN_W_MAPPING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$ParticipantType[ParticipantType.KNOWN_NO_MAPPING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$ParticipantType[ParticipantType.KNOWN_NO_VISIBLE_MAPPING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$ParticipantType[ParticipantType.PSEUDONYMOUS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
	}
}
