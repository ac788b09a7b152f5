/*
 * Ways the page canvas can show annotations over the scanned page.
 */
package SourceFile;

public enum AnnotationVisibility
{
	ALL_ANNOTATIONS, NO_ANNOTATIONS, QUESTION_FRAME,
}
