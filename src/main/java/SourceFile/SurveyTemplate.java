/*
 * Base for survey templates: subclasses supply course type, sections and name, and
 * collectApplicable builds each given section for an evaluation, appending only non-null results
 * to the caller's vector and returning that same vector.
 */
package SourceFile;

import java.util.Vector;

public abstract class SurveyTemplate
{
    abstract String getCourseType();

    abstract Catalog[] getSections();

    abstract Catalog[] getExtraSections();

    abstract String getName();

    @Override
    public String toString() {
		return getName();
    }

    protected SurveyTemplate() {}

    Vector collectApplicable(Evaluation evaluation, Vector toret, Catalog[] from)
    {
        for (Catalog section : from)
        {
            QuestionCatalog2 newtoret = section.build (getCourseType(), evaluation);
            if (newtoret != null)
            {
                toret.add (newtoret);
            }
        }
        return toret;
    }
}
