/*
 * Accepts a course when its questionnaire type is the generic legacy type in either the canonical
 * or the default language.
 */
package SourceFile;

import de.talvano.common.Language;

final  class LegacyTypeFilter extends FormatHelper
{
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course;
		return (course = (Course2)obj).getQuestionnaireType(Language.CANONICAL_LANGUAGE) == QuestionnaireType.TYPE_GENERIC_LEGACY || course.getQuestionnaireType(Language.getDefaultLanguage()) == QuestionnaireType.TYPE_GENERIC_LEGACY;
	}
}
