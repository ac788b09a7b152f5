package SourceFile;

import de.talvano.common.Language;

import java.io.File;

import org.jetbrains.annotations.NonNls;

public final class LanguageResource extends Setting {

	public LanguageResource(@NonNls String internalName, String longName, String shortNameOrNull, FlagSource owner, boolean inCatalog) {
		// Like PlainResource, this drops the short name, owner and inCatalog arguments and uses
		// ParamType.NONE. It differs only in passing true for the first two trailing flags.
		super(internalName,longName,"",null,ParamType.NONE,null,null,null,true,true,false,false);
	}

	/**
	 * These overrides only call Setting, so their one effect is to make the methods final.
	 */
	@Override
	public final String getTextAt(Evaluation evaluation, Language language, int index) {
		return super.getTextAt(evaluation, language, index);
	}

	@Override
	public final File getFile(Evaluation evaluation, Language language, int index) {
		return super.getFile(evaluation, language, index);
	}

	@Override
	public final String getValueAtInLanguage(Evaluation evaluation, Language language, int index) {
		return super.getValueAtInLanguage(evaluation, language, index);
	}

	@Override
	public final boolean setBinaryValue2(Evaluation evaluation, Language language,
			int index, File binaryValueOrNull,
			String mimeTypeOrNull, String textOrNull)
	{
		return super.setBinaryValue2(evaluation,language,index,
				binaryValueOrNull,mimeTypeOrNull,textOrNull);
	}

}
