/*
 * Saves a wave's online start, online finish and run status, then at once clears both times, sets
 * the status to RUN and writes the wave; restore writes the saved values back.
 */
package SourceFile;

import java.util.Date;

final class WaveStateBackup {
	private Course2 wave;
	private Date startDate;
	private Date endDate;
	private EvaluationPhase runState;

	private WaveStateBackup(Course2 wave) {
		this.wave = wave;
		this.startDate = wave.getOnlineStart();
		this.endDate = wave.getOnlineFinish();
		this.runState = wave.getRunStatus();
		wave.setOnlineStart((Date) null);
		wave.setOnlineFinish((Date) null);
		wave.setRunStatus(EvaluationPhase.RUN);
		wave.writeChanges();
	}

	final void restore() {
		this.wave.setOnlineStart(this.startDate);
		this.wave.setOnlineFinish(this.endDate);
		this.wave.setRunStatus(this.runState);
		this.wave.writeChanges();
	}

	WaveStateBackup(Course2 course, byte b) {
		this(course);
	}
}
