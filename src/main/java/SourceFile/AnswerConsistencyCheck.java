/*
 * Checks every scaled question in the open evaluation's catalogs for the canonical answers "1" up
 * to steps-1, and builds an HTML report of each value that is not present. setSelected does the
 * whole scan and stores two report strings. getName and getDescription then return those strings,
 * or null when nothing was found. When fix is false, the first gap in a question resets that
 * question's scale to itself and saves it, once per question.
 */
package SourceFile;

import java.util.List;

public final class AnswerConsistencyCheck implements DbmsInfo {

	private String header;
	private String html;

	@Override
	public final String getDescription() {
		return html;
	}

	@Override
	public final String getName() {
		return header;
	}

	@Override
	public final String getTitle() {
		return "Innere Konsistenz der Fragen";
	}

	@Override
	public final void setSelected(boolean fix) {
		// Cleared first so that a run finding nothing leaves no report from an earlier run.
		header = null;
		html = null;
		StringBuffer buff = new StringBuffer();
		StringBuffer russian = new StringBuffer();
		russian.append("<P>Inkonsistenz der Antworten in folgenden Fällen:</P><UL>");
		int added = 0;

		Evaluation eval = AppContext.getEvaluation();
		List catalogs = eval.getCatalogs(true);
		for (int c = 0; c < catalogs.size(); ++c) {
			QuestionCatalog2 cat = (QuestionCatalog2) catalogs.get(c);
			for (int q = 0; q < cat.getQuestionCount(); ++q) {
				Question3 qu = cat.getQuestion(q);
				if (qu.isScaled()) {
					AnswerRange2 ra = qu.getScale();
					int steps = ra.getSteps();
					List ans = qu.getAnswersCanonical();
					boolean saved = false;
					// Checks the strings "1" through steps-1; with 5 steps that is "1", "2", "3"
					// and "4".
					for (int i = 1; i < steps; ++i) {
						String s = i + "";
						if (!ans.contains(s)) {
							if ((!fix) && (!saved)) {
								qu.setScale(qu.getScale());
								qu.save();
								saved = true;
							}
							++added;
							russian.append("<LI>");
							russian.append("Bei Frage ID ");
							russian.append(qu.getId());
							russian.append(" fehlt ");
							russian.append(s);
							russian.append("</LI>");
						}
					}
				}
			}
		}
		russian.append("</UL>");
		buff.append("<P>Inkonsistenz der Antworten gefunden, Anzahl der Fälle:");
		buff.append(added);
		buff.append("</P><UL>");

		if (added > 0) {
			header = russian.toString();
			html = buff.toString();
		}
	}
}
