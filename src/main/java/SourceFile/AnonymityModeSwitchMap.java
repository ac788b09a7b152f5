package SourceFile;

final class AnonymityModeSwitchMap
{
	static final int[] $SwitchMap$SourceFile$AnonymityMode = new int[AnonymityMode.values().length];

	static
	{
		try {
			$SwitchMap$SourceFile$AnonymityMode[AnonymityMode.ANONYMOUS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$AnonymityMode[AnonymityMode.KNOWN_W_MAPPING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$AnonymityMode[AnonymityMode.KNOWN_NO_MAPPING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$AnonymityMode[AnonymityMode.KNOWN_NO_VISIBLE_MAPPING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$SourceFile$AnonymityMode[AnonymityMode.PSEUDONYMOUS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
	}
}
