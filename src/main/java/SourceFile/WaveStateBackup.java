package SourceFile;

import java.util.Date;

final class WaveStateBackup {
	private Course2 wave;
	private Date startDate;
	private Date endDate;
	private EvaluationPhase runState;

	/**
	 * The constructor already changes the wave: it records dates and run state, then clears the
	 * dates, sets RUN and saves.
	 */
	private WaveStateBackup(Course2 wave) {
		this.wave = wave;
		this.startDate = wave.getStartDate();
		this.endDate = wave.getEndDate();
		this.runState = wave.getRunState();
		wave.setStartDate((Date) null);
		wave.setEndDate((Date) null);
		wave.setRunState(EvaluationPhase.RUN);
		wave.save();
	}

	/**
	 * Writes the recorded values back and saves; call once for each backup.
	 */
	final void restore() {
		this.wave.setStartDate(this.startDate);
		this.wave.setEndDate(this.endDate);
		this.wave.setRunState(this.runState);
		this.wave.save();
	}

	WaveStateBackup(Course2 course, byte b) {
		this(course);
	}
}
