/*
 * Holds the timing of one question answered by a user in a subject: start and end times, client
 * agent, flags, and durations measured from the evaluation start. The constructor derives the
 * durations once, and equality depends only on question number, user and subject.
 */
package SourceFile;

import java.sql.Timestamp;

public final class ResponseTiming {
    int questionNumber;
    private Timestamp startTime;
	private Timestamp endTime;
    User user;
    Subject subject;
	Boolean flagged;
	private boolean completed;
    String agent;
	private int durationSeconds;
	int durationMinutes;
    int endOffsetSeconds;

    public ResponseTiming(User user, Subject subject, int questionNumber, Timestamp evalstart, Timestamp starttime, String agent, Timestamp endtime, boolean completedcheckflagged, Boolean curflagged) {
        this.user = user;
        this.subject = subject;
        this.questionNumber = questionNumber;
        this.startTime = starttime;
        this.agent = agent;
        this.endTime = endtime;
        this.flagged = completedcheckflagged;
        this.completed = curflagged;

        // Rounded up: a start 61,500 ms after the evaluation start gives 62 seconds, and from that
        // ceil(62/60.0) = 2 minutes.
        durationSeconds = (int) Math.ceil((starttime.getTime() - evalstart.getTime()) / 1000.0);
        durationMinutes = (int) Math.ceil(durationSeconds / 60.0);
        // Without an end time, endOffsetSeconds stays 0.
        if (endtime != null) {
            endOffsetSeconds = (int) Math.ceil((endtime.getTime() - evalstart.getTime()) / 1000.0);
        }

    }

	public final boolean isEnded() {
		if (endTime != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return die Zeit, zu der diese Frage abgeschlossen wurde
	 */
	public final Long getEndTime() {
		// Returns epoch milliseconds, or null when no end time was given, consistent with isEnded.
		if (endTime == null) {
			return null;
		} else {
			return endTime.getTime();
		}
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ResponseTiming responseTiming = (ResponseTiming) o;

		if ( questionNumber != responseTiming.questionNumber ) return false;
		if (user != null ? !user.equals(responseTiming.user) : responseTiming.user != null) {
			return false;
		}
		if (subject != null ? !subject.equals(responseTiming.subject) : responseTiming.subject != null) {
			return false;
		}
		return true;
	}
}
