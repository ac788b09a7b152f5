/*
 * Lists the survey modes. Each one has a code used for matching, a short label that toString
 * returns, and a long label passed through Stuff.wrapText with 55 and true. fromCode compares
 * codes with equals and returns null when nothing matches, including for a null code.
 */
package SourceFile;

import de.talvano.common.Stuff;

import org.jetbrains.annotations.NonNls;

/**
 * Enum for the available survey modes
 */
public enum ModeInfo
{
	ONE_WAVE_ONE_QUESTIONNAIRE("onewaveonequest",Messages.getDefaultMessage("surveymode.onewaveonequest.short"),Messages.getDefaultMessage("surveymode.onewaveonequest.long")),
	MULTIPLE_WAVES_ONE_QUESTIONNAIRE("multiwavesonequest",Messages.getDefaultMessage("surveymode.multiwavesonequest.short"),Messages.getDefaultMessage("surveymode.multiwavesonequest.long")),
	MULTIPLE_WAVES_DIFFERENT_QUESTIONNAIRES("multiwavesdiffquests",Messages.getDefaultMessage("surveymode.multiwavesdiffquests.short"),Messages.getDefaultMessage("surveymode.multiwavesdiffquests.long"));
	
	@NonNls
	String code;
	public String label;
	public String longLabel;

	ModeInfo(@NonNls String code,String label,String longLabel) {
		this.code = code;
		this.label = label;
		this.longLabel = Stuff.wrapText(longLabel,55,true);
	}
	
	@Override
	public final String toString() {
		return label;
	}

	public static ModeInfo fromCode(String code) {
		for(ModeInfo modeInfo : values()) {
			if(modeInfo.code.equals(code)) {
				return modeInfo;
			}
		}
		return null;
	}
}
