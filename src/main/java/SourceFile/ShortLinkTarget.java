/*
 * Kinds of short-link target; ShortLinkDialog uses the universal token only for QUESTIONNAIRE.
 */
package SourceFile;

public enum ShortLinkTarget {
	QUESTIONNAIRE, LOGINPAGE;
}
