package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

/**
 * Holds both the static parallel-course mode helpers and a progress record with progress, level,
 * title and message.
 */
public class ParallelCourseConfig
{

	/**
	 * An unset mode value means ALL_DOZ_TOGETHER.
	 */
	public static ResultMode getResultMode(Course2 course2)
	{
		String s;
		if((s = course2.getAttribute(AttributeKey.PARALLEL_VERANST)).isEmpty())
			return ResultMode.ALL_DOZ_TOGETHER;
		else
			return ResultMode.fromCode(s);
	}

	/**
	 * Active only when a mode is set and it is not ALL_DOZ_TOGETHER.
	 */
	private static Boolean isParallelActive(Course2 course2)
	{
		String s;
		if(!(s = course2.getAttribute(AttributeKey.PARALLEL_VERANST)).isEmpty() && !s.equals(ResultMode.ALL_DOZ_TOGETHER.code))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	/**
	 * Stores the mode code and saves the course at once.
	 */
	public static void setResultMode(Course2 course2, ResultMode resultmode1)
	{
		course2.setAttribute(AttributeKey.PARALLEL_VERANST, resultmode1.code);
		course2.writeChanges();
	}

	/**
	 * Needs the feature switch, at least one item and the DOZ_SELECT code.
	 */
	public static boolean isParallelDozSelect(Course2 course2)
	{
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && course2.countAdditional() > 0)
		{
			String s = course2.getAttribute(AttributeKey.PARALLEL_VERANST);
			if(s.equals(ResultMode.DOZ_SELECT.code))
				return true;
		}
		return false;
	}

	/**
	 * Unlike lecturer selection, this does not require any items.
	 */
	public static boolean isParallelIterate(Course2 course2)
	{
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN))
		{
			String s = course2.getAttribute(AttributeKey.PARALLEL_VERANST);
			if(s.equals(ResultMode.ITERATE_DOZ.code))
				return true;
		}
		return false;
	}

	/** A course whose lecturers are chosen by a lecturer selection question. */
	public static boolean isCourseGroup(Course2 course2)
	{
		return isParallelDozSelect(course2);
	}

	/** A course whose lecturer blocks are repeated for every lecturer. */
	public static boolean isPooled(Course2 course2)
	{
		return isParallelIterate(course2);
	}

	public static boolean usesParallelMode(Course2 course2)
	{
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && isParallelActive(course2))
			return true;
		return false;
	}

	/**
	 * For example, 0 gives level 0, 50 gives level 1, and 100 or more gives level 2; the title
	 * stays null.
	 */
	public static ParallelCourseConfig create(int i, String s)
	{

		ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).progress = i;
		iterationprogress.message = s;
		// level: 0 = not started, 1 = running, 2 = finished
		iterationprogress.level = 1;
		if(i == 0)
			iterationprogress.level = 0;
		if(i >= 100)
			iterationprogress.level = 2;
		return iterationprogress;
	}

	public static ParallelCourseConfig createWithText(String s)
	{
		 ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).message = s;
		iterationprogress.progress = 100;
		// Level 4 is a value that create never produces.
		iterationprogress.level = 4;
		return iterationprogress;
	}

	public static ParallelCourseConfig createDone()
	{
		ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).message = Messages.getDefaultMessage("actionrunner.in.done");
		iterationprogress.progress = 100;
		iterationprogress.level = 2;
		return iterationprogress;
	}

	public String getText()
	{
		return this.message;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getKind()
	{
		return level;
	}

	public String getLabel()
	{
		return this.title;
	}

	public JComponent getComponent()
	{
		return this.component;
	}

	@Override
	public String toString()
	{
		// For example "50% null: Loading" when no title was set, because a null String appends as
		// "null".
		return (new StringBuilder()).append(progress).append("% ").append(title).append(": ").append(message).toString();
	}

	public int progress;
	public JComponent component;
	public int level;
	public String title;
	public String message;

	public static ResultMode getCourseMode(Course2 course2)
	{
		return getResultMode(course2);
	}

	public static ResultMode getLecturerMode(Course2 course2)
	{
		return getResultMode(course2);
	}

	/**
	 * True when the feature is on and the course uses one of the parallel lecturer modes.
	 */
	public static boolean isParallel(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean isParallelCourse(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean hasParallelConfig(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean hasParallelDozents(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean hasParallelLecturers(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	/**
	 * Results and data of a parallel course are kept per lecturer.
	 */
	public static boolean isPerPerson(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean isMultiPerson(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean hasPersons(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	/**
	 * The questionnaire repeats its lecturer block for every lecturer.
	 */
	public static boolean hasParallelTutors(Course2 course2)
	{
		return isParallelIterate(course2);
	}

	/**
	 * The participants choose the lecturer they rate.
	 */
	public static boolean needsLecturerSelection(Course2 course2)
	{
		return isParallelDozSelect(course2);
	}

	public static boolean requiresLecturerSelection(Course2 course2)
	{
		return isParallelDozSelect(course2);
	}

	public static boolean isDozentSelectable(Course2 course2)
	{
		return isParallelDozSelect(course2);
	}

	/** The parallel mode of the course, shown by its label. */
	public static ParallelCourseConfig forCourse(Course2 course2)
	{
		final ParallelCourseConfig config = new ParallelCourseConfig()
		{
			@Override
			public String toString()
			{
				return message;
			}
		};
		config.message = getResultMode(course2).toString();
		config.level = 4;
		config.progress = 100;
		return config;
	}

	/** Whether the parallel courses are switched on at all. */
	public static boolean isSupported(Course2 course2)
	{
		return Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN);
	}

	/** A parallel course, whose lecturers get their own mails and tokens. */
	public static boolean isEligible(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	/** Results are made for every lecturer of the course on its own. */
	public static boolean isPersonRelated(Course2 course2)
	{
		return isParallelIterate(course2);
	}

	/** Results are filtered by the lecturer the participants chose. */
	public static boolean isPersonFiltered(Course2 course2)
	{
		return isParallelDozSelect(course2);
	}

	/** An existing course whose data is kept per lecturer. */
	public static boolean isValidCourse(Course2 course2)
	{
		return course2 != null && usesParallelMode(course2);
	}

	public static void setParallelizationMode(Course2 course2, ResultMode mode)
	{
		setResultMode(course2, mode);
	}

	public static ParallelCourseConfig createIndicator(int progress, String text)
	{
		return create(progress, text);
	}

	public static ParallelCourseConfig fromString(String text)
	{
		return createWithText(text);
	}

	public static ParallelCourseConfig of(String text)
	{
		return createWithText(text);
	}

	public static ParallelCourseConfig parse(String text)
	{
		return createWithText(text);
	}

	public int getProgressValue()
	{
		return progress;
	}

	public int getValue()
	{
		return progress;
	}

	/**
	 * Progress is counted in percent.
	 */
	public int getProgressMaximum()
	{
		return 100;
	}

	public int getMaximum()
	{
		return getProgressMaximum();
	}

	public String getMessage()
	{
		return message;
	}

	public String getProgressText()
	{
		return message;
	}

	public String getProgressMessage()
	{
		return message;
	}

	public String getStatusText()
	{
		return message;
	}

	public JComponent getProgressPanel()
	{
		return component;
	}

	/**
	 * Stores the mode and saves the course.
	 */
	public static void apply(Course2 course2, ResultMode resultMode)
	{
		setResultMode(course2, resultMode);
	}

	public static boolean hasLecturers(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean isTeamCourse(Course2 course2)
	{
		return usesParallelMode(course2);
	}

	public static boolean hasParallelCourses(Course2 course2)
	{
		return usesParallelMode(course2);
	}
}
