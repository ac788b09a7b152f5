package SourceFile;

import java.io.File;

public final class PlainResource extends Setting {

	/**
	 * The short name, owner and inCatalog arguments are not passed on. Every plain resource uses
	 * ParamType.NONE and false for all four trailing flags.
	 */
	public PlainResource(String internalName, String longName, String shortNameOrNull, FlagSource owner, boolean inCatalog) {
		super(internalName,longName,"",null,ParamType.NONE,null,null,null,false,false,false,false);
	}

	@Override
	public final String getValue2(Evaluation evaluation) {
		return super.getValue2(evaluation);
	}

	@Override
	public final boolean setBinaryValueDefault(Evaluation evaluation, File value, String mimeType, String text) {
		return super.setBinaryValueDefault(evaluation, value, mimeType, text);
	}

	@Override
	public final File getDefaultFile(Evaluation evaluation) {
		return super.getDefaultFile(evaluation);
	}

	@Override
	public final String getDefaultText(Evaluation evaluation) {
		return super.getDefaultText(evaluation);
	}
}
