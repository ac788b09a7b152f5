/*
 * Action that resets each selected Setting of the current evaluation to a fallback value for every
 * language. For each language it takes the current subject's value, then the root subject's value
 * if that is null or empty, then the raw text for no subject, and writes the collected map back
 * with setValuesForEvaluation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Aktion: Auf Vorgabewerte zur&uuml;cksetzen.
 * 
 */
final class ResetDefaultsAction extends ActionBase {
	/**
	 * @see ActionBase#execute()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void execute() {
		List<Setting> items = (List) target;
		int l = items.size();
		int c = 0;
		for (Setting itm : items) {
			// Progress is reported before the item is processed, so the last report is l - 1 of l.
			fireProgress(c, l, "", itm.label);
			Evaluation vSwitch = AppContext.getCurrentEvaluation();
			Subject subject = AppContext.getCurrentSubject();
			Map<Language, String> vals = new HashMap<Language, String>();
			for (Language lang : (Set<Language>) itm.getLanguages(vSwitch)) {
				String s = null;
				if (itm.hasValueFor(subject)) {
					s = (String) itm.getValues(subject).get(lang);
				}
				// For example, an empty subject value with a root value present gives the root
				// value; if both are empty, the raw text is used.
				if (Stuff.isNullOrEmpty(s) && itm.hasValueFor(Subject.getRoot())) {
					s = (String) itm.getValues(Subject.getRoot()).get(lang);
				}
				if (Stuff.isNullOrEmpty(s)) {
					s = itm.getRawText(null, lang);
				}
				vals.put(lang, s);
			}
			itm.setValuesForEvaluation(vSwitch, 0, vals);
			c++;
		}
	}

	/**
	 * @see ActionBase#progressDialogLevel()
	 */
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * @see ActionBase#getName()
	 */
	@Override
	public final String getName() {
		return "Auf Vorgabe zurücksetzen";
	}

	/**
	 * @see ActionBase#format2(java.lang.Object)
	 */
	@Override
	public final String format2(Object selected) {
		return null;
	}

	/**
	 * Command.
	 * 
	 * @return Command
	 */
	@Override
	public final String getCommandName() {
		return "Auf Vorgabe zurücksetzen";
	}

	ResetDefaultsAction() {
	}
}
