/*
 * Lists the cover-sheet layouts, each with a stored code, a German HTML label and a help key.
 * fromCode maps a stored code back to its constant and falls back to NO_COVERS. toString yields
 * the label, except for WAVE_AND_PARTI_MULTI_QUEST, whose text is computed from the current survey
 * mode.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public enum CoverSheetMode {
	NO_COVERS("indiv",  
		"<html>Individuelle Bögen,<br>keine Deckblätter</html>",
		"but_look_one_wave_one_part"),
	WAVE("wave",
		"<html>Ein kopierbarer Bögen,<br>Deckblatt pro Welle</html>",
		"but_look_one_wave_one_part"),
	WAVE_AND_PARTI_SINGLE_QUEST("wp_sing",
		"<html>Ein Bogen für das ganze Projekt,<br>Deckblätter pro Welle und Teilnehmer/in</html>",
		"but_look_one_wave_one_part"),
	WAVE_AND_PARTI_MULTI_QUEST("wp_mult",
		null, // wird unten dynamisch ermittelt
		"but_look_one_wave_one_part");

	public String code;
	private String label;
	public String helpKey;

	private CoverSheetMode(String pCode, String pLabel, String pHelpKey) {
		code = pCode;
		label = pLabel;
		helpKey = pHelpKey;
	}

	/**
	 * Linear search over values(); an unknown or null code yields NO_COVERS rather than an
	 * exception, since m.code.equals(null) is false.
	 */
	public static CoverSheetMode fromCode(String code) {
		for (CoverSheetMode m : CoverSheetMode.values()) {
			if (m.code.equals(code)) {
				return m;
			}
		}
		return CoverSheetMode.NO_COVERS;
	}

	/**
	 * Reloads the settings and reads the survey mode; the returned raw list holds only NO_COVERS.
	 */
	public static List availableModes() {
		AppContext.getInstance().reloadSettings();
		AppContext.getInstance().getSurveyMode();
		ArrayList result = new ArrayList();
		result.add(NO_COVERS);
		return result;
	}

	@Override
	public final String toString() {
		// This constant was built with a null label, so its text must come from here, chosen by
		// whether the survey is one wave with one questionnaire.
		if (this == WAVE_AND_PARTI_MULTI_QUEST) {
			ModeInfo sm = AppContext.getInstance().getSurveyMode();
			if (sm == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
				return "<html>Ein kopierbarer Bogen,<br>Deckblätter pro Teilnehmer/in</html>";
			}
			return "<html>Ein Bogen pro Welle,<br>Deckblätter pro Welle und Teilnehmer/in</html>";
		}
		return label;
	}
}
