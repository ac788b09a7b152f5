package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

/**
 * Holds both the static parallel-course mode helpers and a progress record with progress, kind,
 * label and text.
 */
public class ParallelCourseConfig
{

	/**
	 * An unset mode value means ALL_DOZ_TOGETHER.
	 */
	public static ResultMode getResultMode(Course2 course2)
	{
		String s;
		if((s = course2.getIdValue(AttributeKey.PARALLEL_VERANST)).isEmpty())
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
		if(!(s = course2.getIdValue(AttributeKey.PARALLEL_VERANST)).isEmpty() && !s.equals(ResultMode.ALL_DOZ_TOGETHER.code))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	/**
	 * Stores the mode code and saves the course at once.
	 */
	public static void setResultMode(Course2 course2, ResultMode resultmode1)
	{
		course2.setIdValue(AttributeKey.PARALLEL_VERANST, resultmode1.code);
		course2.save();
	}

	/**
	 * Needs the feature switch, at least one item and the DOZ_SELECT code.
	 */
	public static boolean isParallelDozSelect(Course2 course2)
	{
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && course2.getItemCount() > 0)
		{
			String s = course2.getIdValue(AttributeKey.PARALLEL_VERANST);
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
			String s = course2.getIdValue(AttributeKey.PARALLEL_VERANST);
			if(s.equals(ResultMode.ITERATE_DOZ.code))
				return true;
		}
		return false;
	}

	public static boolean usesParallelMode(Course2 course2)
	{
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && isParallelActive(course2))
			return true;
		return false;
	}

	/**
	 * For example, 0 gives kind 0, 50 gives kind 1, and 100 or more gives kind 2; the label stays
	 * null.
	 */
	public static ParallelCourseConfig create(int i, String s)
	{

		ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).progress = i;
		iterationprogress.text = s;
		// kind: 0 = not started, 1 = running, 2 = finished
		iterationprogress.kind = 1;
		if(i == 0)
			iterationprogress.kind = 0;
		if(i >= 100)
			iterationprogress.kind = 2;
		return iterationprogress;
	}

	public static ParallelCourseConfig createWithText(String s)
	{
		 ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).text = s;
		iterationprogress.progress = 100;
		// Kind 4 is a value that create never produces.
		iterationprogress.kind = 4;
		return iterationprogress;
	}

	public static ParallelCourseConfig createDone()
	{
		ParallelCourseConfig iterationprogress;
		(iterationprogress = new ParallelCourseConfig()).text = Messages.getDefaultMessage("actionrunner.in.done");
		iterationprogress.progress = 100;
		iterationprogress.kind = 2;
		return iterationprogress;
	}

	public String getText()
	{
		return this.text;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getKind()
	{
		return kind;
	}

	public String getLabel()
	{
		return this.label;
	}

	public JComponent getComponent()
	{
		return this.component;
	}

	@Override
	public String toString()
	{
		// For example "50% null: Loading" when no label was set, because a null String appends as
		// "null".
		return (new StringBuilder()).append(progress).append("% ").append(label).append(": ").append(text).toString();
	}

	public int progress;
	public JComponent component;
	public int kind;
	public String label;
	public String text;
}
