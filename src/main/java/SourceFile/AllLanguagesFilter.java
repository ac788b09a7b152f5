/*
 * Accepts a course only when every language in its language list is one the course has; an empty
 * list is accepted.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Iterator;

final  class AllLanguagesFilter extends FormatHelper
{

	@Override
	public final boolean accept(Object obj)
	{
		Course2 course = (Course2)obj;
		for(Iterator iterator = course.getLanguagesList().iterator(); iterator.hasNext();)
		{
			Language language = (Language)iterator.next();
			if(!course.hasLanguage(language))
				return false;
		}

		return true;
	}
}
