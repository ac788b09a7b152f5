package SourceFile;

import de.talvano.common.Stuff;

import org.apache.log4j.Logger;

/**
 * RemainingTimeEstimator will compute the remaining time. The computation is based
 * on the the actual time it takes to process each entry.
 * 
 * 
 */
public class RemainingTimeEstimator {

	private static final Logger log = Logger.getLogger(RemainingTimeEstimator.class);

	private int total;

	private long startTime;

	private long lastEstimate;

	private String message;

	// round to ...
	private int roundSeconds = 10;

	// estimate only visible if more than ... items are done
	private int minIndex = 10;

	// ... and if a multiple of ... items is done
	private int interval = 10;

	public RemainingTimeEstimator(final int total) {

		// Defaults: totals up to 100 get no estimate. Larger totals are estimated every 10th item
		// after the 10th, rounded to 10 seconds.
		this(total, 100, 10, 10, 10);

	}

	private RemainingTimeEstimator(final int total, final int minDuration, final int minIndex, final int interval, final int roundSeconds) {
		// A total of -1 marks the estimator as disabled, and estimateRemaining then returns "".
		if (minDuration >= total) {
			this.total = -1;
			return;
		}

		this.total = total;
		this.minIndex = minIndex;
		this.interval = interval;
		this.roundSeconds = roundSeconds;
		this.startTime = System.currentTimeMillis();
	}

	public final String estimateRemaining(final int i) {
		if (total == -1) {
			return "";
		}

		if (i > minIndex && i % interval == 0) {
			final long duration = System.currentTimeMillis() - startTime;
			// Remaining time is (total - i) * elapsed / i. For example, total 500 and i 100 after
			// 20 000 ms gives 80 000 ms.
			final long event = (long) ((float) ((total - i) * duration) / i);

			// The text is replaced only when the estimate moves by more than a second.
			if (event > 0 && Math.abs(event - lastEstimate) > 1000) {
				lastEstimate = event;

				if (event > 3000) {
					// The estimate is rounded up to a multiple of roundSeconds. For example, 83
					// 000 ms gives 90 seconds.
					final long seconds = (long) Math.ceil((event / 1000d) / roundSeconds) * roundSeconds;
					message = ", Restdauer ca. " + Stuff.formatDuration(seconds);
				}
				else {
					message = ", Restdauer: wenige Sekunden";

				}
			}
		}

		// Until a first estimate exists, a placeholder is shown.
		if (lastEstimate == 0) {
			return ", Restdauer wird berechnet";
		}

		return message;
	}
}
