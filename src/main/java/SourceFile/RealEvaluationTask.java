package SourceFile;

import org.apache.log4j.Logger;

/**
 * This is for printing questionnaires in {@link GenerationMode#REAL} mode.
 *
 * @see RealEvaluationFinishedListener
 * @see QuestionnairePrintJob
 */
public class RealEvaluationTask extends QuestionnairePrintJob
{
	static {
		Logger.getLogger(RealEvaluationTask.class);
	}
	public RealEvaluationTask()
	{
      super(GenerationMode.REAL);
	}


	@Override
	public final QuestionnaireGenerator createTask()
	{
		QuestionnaireGenerator g = super.createTask();
		// Each call builds a new generator, so every run gets its own listener bound to that
		// generator.
		g.setVolatileFinishedListener(new RealEvaluationFinishedListener(this, g));
		return g;
	}


	@Override
	public final BackgroundTask getPanel()
	{
		// No separate panel; the generator with its listener attached is the task.
		return createTask();
	}
}
