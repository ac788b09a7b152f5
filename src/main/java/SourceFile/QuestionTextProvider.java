/*
 * Builds a short label for a recognized question: ids -2 and -3 get fixed labels. Otherwise it
 * uses the stored question's text in the default language, cut to 35 characters, adds the person's
 * short name when a person id is set, and passes the result through TextFormat.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.paper.RecoQuestionData;

/**
 * Liefert einen gekürzten Fragetext zu erkannten Fragedaten
 */
public final class QuestionTextProvider implements QuestionLabelFormatter
{
	public final String formatLabel(RecoQuestionData recoQuestionData, int maxLen)
	{
		if (recoQuestionData.getId().equals("-2"))
			return "ÜbungsleiterInnenwahlfrage";
		if (recoQuestionData.getId().equals("-3"))
			return "DozentInnenwahlfrage";

		// Any other id must parse as an integer; a non-numeric id throws NumberFormatException.
		Question3 question = Question3.findById(Integer.parseInt(recoQuestionData.getId()));
		if (question == null)
			return "<Frage nicht mehr vorhanden>";

		String text = question.getQuestionText(Language.getDefaultLanguage());
		if (Stuff.isEmpty(text, true))
			return "<Kein Fragetext>";
		// The cut uses a fixed 35, not maxLen.
		text = Stuff.truncate(text, 35);
		if (recoQuestionData.getPersonId() != null)
		{
			Person p = Person.findById(recoQuestionData.getPersonId());
			text += " (" + p.getName14() + ")";
		}

		return TextFormat.format(text);
	}
}
