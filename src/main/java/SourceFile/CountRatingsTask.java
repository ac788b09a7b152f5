/*
 * Background task that walks every course of the current evaluation and sums its online, paper and
 * pending rating counts. It also computes an expected total, then writes all four values into the
 * shared ResponseRateBar fields before asking the bar to refresh. The source counts go in the
 * order paper, online, pending to firstCount through thirdCount.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Counts the ratings of all courses by source in the background and passes the totals to the
 * response rate bar.
 */

public final class CountRatingsTask extends BackgroundTask {

	private ResponseRateBar statistics;

	public CountRatingsTask(final ResponseRateBar aStatistics) {
		this.statistics = aStatistics;
	}

	@Override
	public final void execute() {
		int onlineCount = 0;
		int paperCount = 0;
		int pendingCount = 0;
		Evaluation evaluation = AppContext.getEvaluation();

		// count:
		// scanned forms, imported
		// by online response

		int courseCount = 0;

		List allCourses = Course2.findAll(evaluation);

		for (Iterator aIter = allCourses.iterator(); aIter.hasNext();) {
			Course2 course2 = (Course2) aIter.next();

			// Caches are reset before countFor is read, so each pass counts anew instead of
			// reusing earlier results.
			course2.resetCaches();

			onlineCount += course2.countFor(EvaluationSource.ONLINE);
			paperCount += course2.countFor(EvaluationSource.PAPER);
			pendingCount += course2.countFor(EvaluationSource.PENDING);

			courseCount++;
		}

		boolean isAnonymous = AppContext.getEvaluation().getParticipantType() == ParticipantType.ANONYMOUS;

		int totalCount = 0;

		if (!isAnonymous) {
			// One expected rating per participant per course, e.g. 40 participants and 3 courses
			// give 120; anonymous evaluations leave the total at 0.
			totalCount = ParticipantRecord.listByProject(evaluation).size() * courseCount;
		}

		this.statistics.firstCount = paperCount;
		this.statistics.secondCount = onlineCount;
		this.statistics.thirdCount = pendingCount;
		this.statistics.totalCount = totalCount;

		this.statistics.refresh();
	}

	@Override
	public final String getName() {
		return "Bewertungen zählen"; //$NON-NLS-1$
	}
	
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
	
}
