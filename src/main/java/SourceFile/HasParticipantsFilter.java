package SourceFile;

final  class HasParticipantsFilter extends FormatHelper
{

	/**
	 * Accepts only a participant count above 0; zero or negative counts are rejected.
	 */
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course = (Course2)obj;
		if(course.getParticipants() > 0)
			return true;
		else
			return false;
	}
}
