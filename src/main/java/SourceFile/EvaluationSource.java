package SourceFile;

/**
 * ALL is the combined count that CourseRatingSummary uses for every course.
 */
public enum EvaluationSource
{
	ALL,
	ONLINE,
	PAPER,
	STRAY_PAPER,
	PENDING
}
