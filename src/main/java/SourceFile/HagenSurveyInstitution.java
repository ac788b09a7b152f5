/*
 * Registers the Hagen course-evaluation catalog as the only section of a SurveyTemplate, with no
 * extra sections, the name "Hagen" and an empty course type.
 */
package SourceFile;

@SuppressWarnings({"ClassWithoutClassJavadoc"})
public final class HagenSurveyInstitution extends SurveyTemplate
{
	@Override
	final Catalog[] getSections()
	{
		return new Catalog[] {new HagenCourseEvaluationSurvey()};
	}

	@Override
	final Catalog[] getExtraSections()
	{
		return new Catalog[] {};
	}

	@Override
	final String getName()
	{
		return "Hagen";
	}

	@Override
	final String getCourseType()
	{
		return "";
	}
}
